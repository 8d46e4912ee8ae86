/*
 * Hooks this node onto the compaction component so that each record it reports reaches store().
 * Binding happens on open, and again whenever the COMPACTION node registers its
 * COMPACTION_COMPONENT. Unbinding mirrors this on close and on unregister. Both use the same key,
 * SYS_COMPONENT, which is how unBind finds the observer. store stamps the task id, offers the
 * record to the SSM_SYS server and inserts one row whatever the outcome.
 */
package com.tj.cn.baseframework.bus.sys;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.CompactionNode;
import com.tj.cn.baseframework.bus.compaction.CompactionObserver;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

/**
 * Keeps the own roller's compaction records: each record of the running compaction component is
 * handed to the SYS server (other rollers) when one is registered, and stored as a row of DB_SYS
 * SysModel. IsHistory is 1 until a SYS server has taken the record, so the statistics page can
 * send it again later.
 */
@Node(use = true, value = "SYS")
public class SysNode extends BusNode {

    private static final String TAG = "SysNode";
    private static final String TABLE = "SysModel";

    /**
     * Kept in a field so the same instance is bound each time. Only ownerDataNotify is overridden.
     */
    private final CompactionObserver observer = new CompactionObserver() {
        @Override
        public void ownerDataNotify(String deviceId, SysTrackModel data) {
            store(data);
        }
    };

    public SysNode() {
        super();
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("COMPACTION") && component.equals("COMPACTION_COMPONENT")) {
            bindOwnerData();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("COMPACTION") && component.equals("COMPACTION_COMPONENT")) {
            unBindOwnerData();
        }
    }

    @Override
    public void open() {
        bindOwnerData();
    }

    @Override
    public void close() {
        unBindOwnerData();
    }

    private void bindOwnerData() {
        // Either the compaction node or its component may be absent. In that case nothing is bound
        // until notifyOtherNodeRegister sees the component register.
        CompactionNode node = CanBus.Instance().getCompaction();
        if (node != null) {
            CompactionComponent compaction = node.getCompaction();
            if (compaction != null) {
                compaction.bindCompactionObserver("SYS_COMPONENT", observer);
            }
        }
    }

    private void unBindOwnerData() {
        CompactionNode node = CanBus.Instance().getCompaction();
        if (node != null) {
            CompactionComponent compaction = node.getCompaction();
            if (compaction != null) {
                compaction.unBindCompactionObserver("SYS_COMPONENT");
            }
        }
    }

    /**
     * Runs on the thread that built the record. The record is this node's own copy.
     */
    private void store(final SysTrackModel track) {
        try {
            // TaskId is set before the server sees the record, so the sent copy and the stored
            // copy carry the same task.
            track.TaskId = SysOperator.getTaskId();
            boolean sent = false;
            SsmNode ssm = CanBus.Instance().getSsm();
            if (ssm != null) {
                SysServer server = (SysServer) ssm.get("SSM_SYS");
                if (server != null) {
                    sent = server.notifyOwnerTrack(track);
                }
            }
            // A missing SSM node or server leaves sent false, so the row is marked 1 and can be
            // resent later.
            track.IsHistory = sent ? 0 : 1;

            DbNode dbNode = CanBus.Instance().getDb();
            // Any exception from this lookup or from the insert is logged by the catch below, and
            // store then returns without writing a row.
            SysDbComponent db = (SysDbComponent) dbNode.getDb("DB_SYS");
            SqlParam sqlParam = new SqlParam.Builder(TABLE).build();
            // insertReal ignores position and always returns this record's values.
            db.insert(sqlParam, 0, 1, Strategy.NULL, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return track.getContentValues();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "store:" + ex.getMessage());
        }
    }
}
