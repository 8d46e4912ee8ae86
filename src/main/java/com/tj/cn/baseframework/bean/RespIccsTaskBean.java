/*
 * Gson data model for an ICCS task reply: a status string plus a list of tasks. Each task carries
 * a point, a layer, mile strings, a length, an extra block and a list of process records. Gson
 * fills the fields by reflection from the JSON keys named in each @SerializedName. A Java field
 * can be renamed freely, but its annotation string must keep matching the server key. The nested
 * classes are static so Gson can build them through their implicit no-argument constructors
 * without an enclosing instance. The accessors only read and write fields, with no validation or
 * conversion.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top level of the parsed reply. Missing keys leave status and data null rather than empty, so
 * callers must null-check before using them.
 */
public class RespIccsTaskBean {

    /**
     * status is held as a string, so any success check compares text rather than a number or
     * boolean.
     */
    @SerializedName("status")
    private String status;
    /**
     * Task entries in JSON array order. A missing key or JSON null yields null here, while an
     * empty array yields an empty list.
     */
    @SerializedName("data")
    private List<TaskListBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this bean.
     */
    public List<TaskListBean> getData() {
        return data;
    }

    public void setData(List<TaskListBean> data) {
        this.data = data;
    }

    /**
     * One task entry. Primitive fields such as length default to 0 when their key is missing, so a
     * missing value cannot be told apart from an explicit zero.
     */
    public static class TaskListBean {

        @SerializedName("taskCode")
        private String taskCode;
        /**
         * point and layer map to the nested PointBean and LayerBean. When that object is absent
         * from the JSON, the field stays null.
         */
        @SerializedName("point")
        private PointBean point;
        @SerializedName("layer")
        private LayerBean layer;
        /**
         * date is kept as a plain string; no date format is parsed or checked here.
         */
        @SerializedName("date")
        private String date;
        /**
         * startMile and endMile are strings while length is a float, so any arithmetic on the
         * miles needs parsing by the caller.
         */
        @SerializedName("startMile")
        private String startMile;
        @SerializedName("endMile")
        private String endMile;
        @SerializedName("length")
        private float length;
        /**
         * This extra maps to ExtraBean, while a process entry's extra maps to ProcessExtraBean.
         * The same JSON key is resolved by the class that declares it.
         */
        @SerializedName("extra")
        private ExtraBean extra;
        /**
         * Process records of this task in array order; null when the key is absent.
         */
        @SerializedName("process")
        private List<ProcessBean> process;

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public PointBean getPoint() {
            return point;
        }

        public void setPoint(PointBean point) {
            this.point = point;
        }

        public LayerBean getLayer() {
            return layer;
        }

        public void setLayer(LayerBean layer) {
            this.layer = layer;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStartMile() {
            return startMile;
        }

        public void setStartMile(String startMile) {
            this.startMile = startMile;
        }

        public String getEndMile() {
            return endMile;
        }

        public void setEndMile(String endMile) {
            this.endMile = endMile;
        }

        public float getLength() {
            return length;
        }

        public void setLength(float length) {
            this.length = length;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        /**
         * Like getData, this returns the live list reference.
         */
        public List<ProcessBean> getProcess() {
            return process;
        }

        public void setProcess(List<ProcessBean> process) {
            this.process = process;
        }

        /**
         * pointId is an int, so a JSON id with a fractional part or beyond int range makes Gson
         * fail the whole parse.
         */
        public static class PointBean {

            @SerializedName("pointId")
            private int pointId;
            @SerializedName("pointName")
            private String pointName;

            public int getPointId() {
                return pointId;
            }

            public void setPointId(int pointId) {
                this.pointId = pointId;
            }

            public String getPointName() {
                return pointName;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }
        }

        /**
         * Same id-and-name shape as PointBean. layerId reads 0 when missing, and layerName reads
         * null.
         */
        public static class LayerBean {

            @SerializedName("layerId")
            private int layerId;
            @SerializedName("layerName")
            private String layerName;

            public int getLayerId() {
                return layerId;
            }

            public void setLayerId(int layerId) {
                this.layerId = layerId;
            }

            public String getLayerName() {
                return layerName;
            }

            public void setLayerName(String layerName) {
                this.layerName = layerName;
            }
        }

        /**
         * Extra values of one task. The numeric ones are floats, so Gson narrows each JSON number
         * to float precision; for example, 0.1 is held as the nearest float, not the double 0.1.
         */
        public static class ExtraBean {
            @SerializedName("materialType")
            private String materialType;
            /**
             * position is an int and reads 0 when its key is missing.
             */
            @SerializedName("position")
            private int position;
            /**
             * range, head and slopeRate are strings, unlike the float measurements beside them,
             * and are passed through as sent.
             */
            @SerializedName("range")
            private String range;

            @SerializedName("head")
            private String head;
            @SerializedName("area")
            private float area;
            @SerializedName("thickness")
            private float thickness;
            @SerializedName("fillThickness")
            private float fillThickness;
            @SerializedName("slopeRate")
            private String slopeRate;
            /**
             * k, evd, k30 and waterRate are floats read straight from keys of the same names, each
             * 0 when absent.
             */
            @SerializedName("k")
            private float k;
            @SerializedName("evd")
            private float evd;
            @SerializedName("k30")
            private float k30;
            @SerializedName("waterRate")
            private float waterRate;

            public String getMaterialType() {
                return materialType;
            }

            public void setMaterialType(String materialType) {
                this.materialType = materialType;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public float getArea() {
                return area;
            }

            public void setArea(float area) {
                this.area = area;
            }

            public float getThickness() {
                return thickness;
            }

            public void setThickness(float thickness) {
                this.thickness = thickness;
            }

            public float getFillThickness() {
                return fillThickness;
            }

            public void setFillThickness(float fillThickness) {
                this.fillThickness = fillThickness;
            }

            public String getSlopeRate() {
                return slopeRate;
            }

            public void setSlopeRate(String slopeRate) {
                this.slopeRate = slopeRate;
            }

            public float getK() {
                return k;
            }

            public void setK(float k) {
                this.k = k;
            }

            public float getEvd() {
                return evd;
            }

            public void setEvd(float evd) {
                this.evd = evd;
            }

            public float getK30() {
                return k30;
            }

            public void setK30(float k30) {
                this.k30 = k30;
            }

            public float getWaterRate() {
                return waterRate;
            }

            public void setWaterRate(float waterRate) {
                this.waterRate = waterRate;
            }

            /**
             * These accessors sit at the end of the class but read and write the range field
             * declared near the top.
             */
            public String getRange() {
                return range;
            }

            public void setRange(String range) {
                this.range = range;
            }
        }

        /**
         * One process record of a task. Its own length is separate from the task-level length, and
         * nothing here sums or compares the two.
         */
        public static class ProcessBean {

            @SerializedName("processId")
            private int processId;
            @SerializedName("type")
            private String type;
            /**
             * user maps to the nested UserBean, null when the object is absent.
             */
            @SerializedName("user")
            private UserBean user;
            /**
             * startTime and endTime are strings; no ordering between them is checked here.
             */
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("length")
            private float length;
            /**
             * duration, manHour and machineTeam are floats that default to 0 when missing.
             */
            @SerializedName("duration")
            private float duration;
            @SerializedName("manHour")
            private float manHour;
            @SerializedName("machineTeam")
            private float machineTeam;
            /**
             * deviceName, draveName and dravePhone are plain strings passed through as sent.
             */
            @SerializedName("deviceName")
            private String deviceName;
            @SerializedName("draveName")
            private String draveName;
            @SerializedName("dravePhone")
            private String dravePhone;
            /**
             * Per-process extra block, typed as ProcessExtraBean rather than the task-level
             * ExtraBean.
             */
            @SerializedName("extra")
            private ProcessExtraBean extra;

            public int getProcessId() {
                return processId;
            }

            public void setProcessId(int processId) {
                this.processId = processId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public float getLength() {
                return length;
            }

            public void setLength(float length) {
                this.length = length;
            }

            public float getDuration() {
                return duration;
            }

            public void setDuration(float duration) {
                this.duration = duration;
            }

            public float getManHour() {
                return manHour;
            }

            public void setManHour(float manHour) {
                this.manHour = manHour;
            }

            public float getMachineTeam() {
                return machineTeam;
            }

            public void setMachineTeam(float machineTeam) {
                this.machineTeam = machineTeam;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDraveName() {
                return draveName;
            }

            public void setDraveName(String draveName) {
                this.draveName = draveName;
            }

            public String getDravePhone() {
                return dravePhone;
            }

            public void setDravePhone(String dravePhone) {
                this.dravePhone = dravePhone;
            }

            public ProcessExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ProcessExtraBean extra) {
                this.extra = extra;
            }

            /**
             * Holds the username and phone of the process's user, each null when the JSON object
             * lacks it.
             */
            public static class UserBean {

                @SerializedName("username")
                private String username;
                @SerializedName("phone")
                private String phone;

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }
            }

            /**
             * Mixes typed fields with param, which stays an untyped Gson tree so that keys not
             * modelled here can still be read from it.
             */
            public static class ProcessExtraBean {

                /**
                 * param keeps the whole nested JSON object as a JsonObject. A value under this key
                 * that is neither an object nor null makes Gson fail the parse.
                 */
                @SerializedName("param")
                private JsonObject param;

                @SerializedName("speed")
                private float speed;
                @SerializedName("vcv")
                private float vcv;
                @SerializedName("other")
                private String other;
                /**
                 * totalTimes is an int, so a fractional JSON value fails the parse, and a missing
                 * key reads 0.
                 */
                @SerializedName("totalTimes")
                private int totalTimes;
                @SerializedName("repetitionWith")
                private String repetitionWith;
                /**
                 * The three *_times fields are strings, not numbers, so their values arrive as
                 * text and need parsing before any arithmetic.
                 */
                @SerializedName("qiangzhen_times")
                private String qiangzhen_times;
                @SerializedName("ruozhen_times")
                private String ruozhen_times;
                @SerializedName("jingnian_times")
                private String jingnian_times;
                /**
                 * jie_duan_ding_yi_4 is a string, and its companion jie_duan_ding_yi_4_value below
                 * is a float read from its own key.
                 */
                @SerializedName("jie_duan_ding_yi_4")
                private String jie_duan_ding_yi_4;
                @SerializedName("jie_duan_ding_yi_4_value")
                private float jie_duan_ding_yi_4_value;

                public int getTotalTimes() {
                    return totalTimes;
                }

                public void setTotalTimes(int totalTimes) {
                    this.totalTimes = totalTimes;
                }
                public String getOther() {
                    return other;
                }

                public void setOther(String other) {
                    this.other = other;
                }

                public String getRepetitionWith() {
                    return repetitionWith;
                }

                public void setRepetitionWith(String repetitionWith) {
                    this.repetitionWith = repetitionWith;
                }

                public String getJingnian_times() {
                    return jingnian_times;
                }

                public void setJingnian_times(String jingnian_times) {
                    this.jingnian_times = jingnian_times;
                }

                public String getRuozhen_times() {
                    return ruozhen_times;
                }

                public void setRuozhen_times(String ruozhen_times) {
                    this.ruozhen_times = ruozhen_times;
                }

                public String getQiangzhen_times() {
                    return qiangzhen_times;
                }

                public void setQiangzhen_times(String qiangzhen_times) {
                    this.qiangzhen_times = qiangzhen_times;
                }

                public float getJie_duan_ding_yi_4_value() {
                    return jie_duan_ding_yi_4_value;
                }

                public void setJie_duan_ding_yi_4_value(float jie_duan_ding_yi_4_value) {
                    this.jie_duan_ding_yi_4_value = jie_duan_ding_yi_4_value;
                }

                public String getJie_duan_ding_yi_4() {
                    return jie_duan_ding_yi_4;
                }

                public void setJie_duan_ding_yi_4(String jie_duan_ding_yi_4) {
                    this.jie_duan_ding_yi_4 = jie_duan_ding_yi_4;
                }

                public float getSpeed() {
                    return speed;
                }

                public void setSpeed(float speed) {
                    this.speed = speed;
                }

                public float getVcv() {
                    return vcv;
                }

                public void setVcv(float vcv) {
                    this.vcv = vcv;
                }

                /**
                 * Returns the same JsonObject instance, so edits to it change this bean's tree.
                 */
                public JsonObject getParam() {
                    return param;
                }

                public void setParam(JsonObject param) {
                    this.param = param;
                }
            }
        }
    }
}
