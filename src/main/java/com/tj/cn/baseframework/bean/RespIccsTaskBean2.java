/*
 * Read-only reply model with no setters: Gson fills the private fields by reflection through the
 * @SerializedName keys, and readers walk from status and data down into the nested beans. A key
 * missing from the JSON leaves an object field null and an int 0. Because of that, data, point,
 * layer, extra and process can each be null and must be checked before use. Two different beans
 * sit under the key "extra": the task's ExtraBean and the process's ProcessExtraBean.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * ICCS task reply, second form: one task whose extra carries the work range as
 * "x,y,z;x,y,z;..." and whose process is a single object with text targets.
 */
public class RespIccsTaskBean2 {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private TaskListBean data;

    public String getStatus() {
        return status;
    }

    public TaskListBean getData() {
        return data;
    }

    public static class TaskListBean {

        @SerializedName("taskCode")
        private String taskCode;
        @SerializedName("point")
        private PointBean point;
        @SerializedName("layer")
        private LayerBean layer;
        /**
         * The mileages stay as text, exactly as sent; the bean does no number conversion.
         */
        @SerializedName("startMile")
        private String startMile;
        @SerializedName("endMile")
        private String endMile;
        @SerializedName("extra")
        private ExtraBean extra;
        @SerializedName("process")
        private ProcessBean process;

        public String getTaskCode() {
            return taskCode;
        }

        public PointBean getPoint() {
            return point;
        }

        public LayerBean getLayer() {
            return layer;
        }

        public String getStartMile() {
            return startMile;
        }

        public String getEndMile() {
            return endMile;
        }

        public ExtraBean getExtra() {
            return extra;
        }

        public ProcessBean getProcess() {
            return process;
        }

        public static class PointBean {
            /**
             * An int, so a missing or null pointId reads as 0 and cannot be told apart from a real
             * id of 0.
             */
            @SerializedName("pointId")
            private int pointId;

            public int getPointId() {
                return pointId;
            }
        }

        public static class LayerBean {
            @SerializedName("layerId")
            private int layerId;

            public int getLayerId() {
                return layerId;
            }
        }

        public static class ExtraBean {
            @SerializedName("materialType")
            private String materialType;
            /**
             * An int; an absent key leaves 0 here as well.
             */
            @SerializedName("position")
            private int position;
            /**
             * Corner points "x,y,z;x,y,z;...".
             */
            @SerializedName("locationRange")
            private String locationRange;

            public String getMaterialType() {
                return materialType;
            }

            public int getPosition() {
                return position;
            }

            public String getLocationRange() {
                return locationRange;
            }
        }

        public static class ProcessBean {
            /**
             * Uses the same key as TaskListBean.extra but has a different shape; Gson picks the
             * type from this field's declaration, not from the key.
             */
            @SerializedName("extra")
            private ProcessExtraBean extra;

            public ProcessExtraBean getExtra() {
                return extra;
            }
        }

        /**
         * Targets as text; readers parse them (totalTimes as int, vcv as float).
         */
        public static class ProcessExtraBean {
            @SerializedName("totalTimes")
            private String totalTimes;
            @SerializedName("vcv")
            private String vcv;

            public String getTotalTimes() {
                return totalTimes;
            }

            public String getVcv() {
                return vcv;
            }
        }
    }
}
