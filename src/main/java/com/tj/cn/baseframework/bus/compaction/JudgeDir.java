/*
 * Tracks a compactor's passes: a pass number counts direction changes, and the points of the
 * current pass form a line. The line before it is used to measure distance from the previous pass.
 * The queue only ever holds the line of the current pass.
 */
package com.tj.cn.baseframework.bus.compaction;

import com.tj.cn.commonutils.utils.JtsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class JudgeDir {

    private JtsUtil.Line lastLine;
    private int lastDir;
    private int changeCount;
    private LinkedBlockingQueue<JtsUtil.Line> queue;

    /**
     * last packs both counters, so last 5 gives changeCount 2 and lastDir 1.
     */
    public JudgeDir(int last, JtsUtil.Line line){
        queue=new LinkedBlockingQueue<>(3);
        changeCount=last/2;
        lastDir=(last%2==0)?0:1;
        if(line==null){
            List<JtsUtil.Pt> pts=new ArrayList<>();
            lastLine=new JtsUtil.Line(pts);
        }else{
            lastLine=line;
        }
        boolean isEmpty=queue.isEmpty();
        if(isEmpty){
            queue.add(lastLine);
        }
    }

    public int judgeDir(int dir){
        // Adds the direction bit to twice the change count, so changeCount 2 with dir 3 gives 5;
        // any non-zero dir counts as 1.
        int currentDir=changeCount*2+(dir==0?0:1);
        return currentDir;
    }

    public double judgeDis(double x,double y,int dir)
    {
        JtsUtil.Line line=queue.peek();
        // On a change, the current line is finished with buildLine and becomes lastLine, and a new
        // line starts at this point; otherwise the point extends the current line.
        if(dir!=lastDir){
            changeCount++;
            lastDir=dir;
            if(line!=null) {
                line.buildLine();
            }
            JtsUtil.Pt pt=new JtsUtil.Pt(x,y);
            List<JtsUtil.Pt> pts=new ArrayList<>();
            pts.add(pt);
            JtsUtil.Line newLine=new JtsUtil.Line(pts);
            lastLine=queue.poll();
            boolean isEmpty=queue.isEmpty();
            if(isEmpty){
                queue.add(newLine);
            }
        }else{
            if(line!=null) {
                line.addPt(x,y);
            }
        }
        // Until the first change, lastLine is the same object as the queue head, so points are
        // measured against the line they are being added to; after a change it is the previous
        // pass.
        double dlta= JtsUtil.ptWithLineDis(x, y,lastLine);
        return dlta;
    }

}
