/*
 * Process-wide singleton that builds the bus nodes when first created and routes component
 * register and unregister events between them. The constructor scans the bus package for
 * Node-annotated classes, instantiates each one marked in use and stores it under its annotation
 * name. It binds one shared NodeObserver to each stored node and then fills a subject-to-observer
 * table. When a subject node reports a component change, the observer forwards it to each node
 * listed under that subject. open() starts the DB node and ConfigUtil before any other node, and
 * close() closes every node.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.compaction.CompactionNode;
import com.tj.cn.baseframework.bus.crcs.CrcsNode;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iccs.IccsNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sys.SysNode;
import com.tj.cn.baseframework.bus.tile.TileNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主数据通讯交管理
 */
public class CanBus {
    private static final String TAG = "CanBus";

    /**
     * Live nodes keyed by their Node annotation value; the typed getters look them up by NodeType
     * constants.
     */
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<>();
    /**
     * Maps each subject node name to its observers, keyed by observer node name. The shared
     * NodeObserver reads this when a subject reports a change.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map = new ConcurrentHashMap<>();

    /**
     * Each typed getter returns null when no node of that name was stored. It throws
     * ClassCastException if a different class is stored under the name.
     */
    public IotNode getIot() {
        return (IotNode) nodes.get(NodeType.IOT);
    }

    public SysNode getSys() {
        return (SysNode) nodes.get(NodeType.SYS);
    }

    public IccsNode getIccs() {
        return (IccsNode) nodes.get(NodeType.ICCS);
    }

    public SsmNode getSsm() {
        return (SsmNode) nodes.get(NodeType.SSM);
    }

    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get(NodeType.PROCESS);
    }

    public DbNode getDb() {
        return (DbNode) nodes.get(NodeType.DB);
    }

    public MouldNode getMould() {
        return (MouldNode) nodes.get(NodeType.MOULD);
    }

    public CompactionNode getCompaction() {
        return (CompactionNode) nodes.get(NodeType.COMPACTION);
    }

    public TileNode getTile() {
        return (TileNode) nodes.get(NodeType.TILE);
    }

    public CrcsNode getCrcs() {
        return (CrcsNode) nodes.get(NodeType.CRCS);
    }

    public LocationNode getLocation() {
        return (LocationNode) nodes.get(NodeType.LOCATION);
    }

    public BusNode get(String node) {
        return nodes.get(node);
    }

    /**
     * The holder class is initialised on the first Instance() call, and JVM class initialisation
     * runs this once even under concurrent calls. The package scan therefore happens once and only
     * when the bus is first used.
     */
    private static class LazyHolder {
        private final static CanBus INSTANCE = new CanBus();
    }

    public static CanBus Instance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Requires a stored DB node. It is opened and ConfigUtil.init() is run before any other node
     * opens. The loop skips DbNode so it is not opened twice, and the other nodes open in map
     * iteration order, which is not fixed.
     */
    public void open() {
        DbNode dbNode = (DbNode) nodes.get(NodeType.DB);
        dbNode.open();
        ConfigUtil.init();

        for (BusNode node : nodes.values()) {
            if (node instanceof DbNode) continue;

            node.open();
        }
    }

    /**
     * Closes every stored node, DB included, in map iteration order.
     */
    public void close() {
        for (BusNode node : nodes.values()) {
            node.close();
        }
    }


    private CanBus() {
        NodeObserver observer = new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {

                // Fetches each observer from nodes by its key, so an observer with no stored node
                // is skipped. For example, an SSM component change reaches SYS, MOULD, TILE, IOT
                // and LOCATION, whichever of them were stored.
                ConcurrentHashMap<String, BusNode> observers = map.get(node);
                if (observers != null) {

                    for (Map.Entry<String, BusNode> entry : observers.entrySet()) {
                        BusNode busNode = nodes.get(entry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeRegister(node, component);
                        }
                    }
                }

            }

            @Override
            public void componentUnRegister(String node, String component) {
                ConcurrentHashMap<String, BusNode> observers = map.get(node);
                if (observers != null) {

                    for (Map.Entry<String, BusNode> entry : observers.entrySet()) {
                        BusNode busNode = nodes.get(entry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeUnRegister(node, component);
                        }
                    }
                }
            }
        };

        // newInstance needs an accessible no-argument constructor; any failure is logged and that
        // class skipped. If two classes share a name, the later one in set order replaces the
        // earlier.
        Scanner scanner = new Scanner();
        Set<Class<?>> set = scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        for (Class<?> c : set) {
            try {
                BusNode bean = (BusNode) c.newInstance();

                Node node = c.getAnnotation(Node.class);
                String name = node.value();
                boolean use = node.use();
                // Classes with use set to false are instantiated but neither stored nor bound, so
                // they receive no events.
                if (use) {
                    nodes.put(name, bean);
                    bean.bindComponentObserver("CanBus", observer);
                }
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }
        //SSM
        registerNode(NodeType.SSM, NodeType.SYS);
        registerNode(NodeType.SSM, NodeType.MOULD);
        registerNode(NodeType.SSM, NodeType.TILE);
        registerNode(NodeType.SSM, NodeType.IOT);
        //MOULD
        registerNode(NodeType.MOULD, NodeType.COMPACTION);
        //COMPACTION
        registerNode(NodeType.COMPACTION, NodeType.SYS);
        registerNode(NodeType.COMPACTION, NodeType.TILE);
        registerNode(NodeType.COMPACTION, NodeType.CRCS);
        //CRCS
        registerNode(NodeType.CRCS, NodeType.ICCS);
        //SYS
        registerNode(NodeType.SYS, NodeType.TILE);

        // All wiring runs after the scan because registerNode drops a subject that is not yet in
        // nodes. A subject can have several observers: COMPACTION has SYS, TILE, CRCS and IOT.
        registerNode(NodeType.COMPACTION, NodeType.IOT);
        registerNode(NodeType.SSM, NodeType.LOCATION);
    }


    /**
     * Adds observer to the subject's list. The subject must already be in nodes, because
     * ConcurrentHashMap rejects a null value. Wiring an absent subject is skipped.
     */
    private void registerNode(String suject, String observer) {
        ConcurrentHashMap<String, BusNode> subjectMap = map.get(suject);
        if (subjectMap == null) {
            subjectMap = new ConcurrentHashMap<>();
            map.put(suject, subjectMap);
        }
        // The value stored is the subject node itself. The forwarding observer reads only the
        // entry key, so the observer name alone decides which node is notified.
        BusNode value = nodes.get(suject);
        if (value == null) return;
        subjectMap.put(observer, value);
    }

    /**
     * Removes one observer from a subject's list; does nothing when the subject has no list.
     */
    private void unRegisterNode(String suject, String observer) {
        ConcurrentHashMap<String, BusNode> sujectMap = map.get(suject);
        if (sujectMap != null) {
            sujectMap.remove(observer);
        }
    }


}
