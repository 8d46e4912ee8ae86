/*
 * Reply model for a site's piling intervals. data holds one list, and each entry describes a
 * stretch between startmile and stopmile with its pile layout. The fields have no setters and no
 * @SerializedName, so each JSON key must equal its field name exactly. Renaming a field, even only
 * changing its case, stops that field from being filled.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Piling intervals of a site as the platform lists them; Gson maps the lower-case keys onto the
 * fields of the same names.
 */
public class RespIntervalSiteBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the key is missing, so readers must check it before iterating.
         */
        private List<SiteintervallistBean> siteintervallist;

        public List<SiteintervallistBean> getSiteintervallist() {
            return siteintervallist;
        }

        public static class SiteintervallistBean {
            /**
             * A long, so that large interval ids fit. An absent numeric key leaves 0 here and in
             * every other number field.
             */
            private long siteintervalid;
            private double startmile;
            private double stopmile;
            private double length;
            private String piletype;
            private double minlength;
            private double maxlength;
            private double vspacing;
            private double hspacing;
            private String maketype;
            private double pilediameter;
            private int designnum;
            private String pilingzonename;

            public long getSiteintervalid() {
                return siteintervalid;
            }

            public double getStartmile() {
                return startmile;
            }

            public double getStopmile() {
                return stopmile;
            }

            public double getLength() {
                return length;
            }

            public String getPiletype() {
                return piletype;
            }

            public double getMinlength() {
                return minlength;
            }

            public double getMaxlength() {
                return maxlength;
            }

            public double getVspacing() {
                return vspacing;
            }

            public double getHspacing() {
                return hspacing;
            }

            public String getMaketype() {
                return maketype;
            }

            public double getPilediameter() {
                return pilediameter;
            }

            public int getDesignnum() {
                return designnum;
            }

            public String getPilingzonename() {
                return pilingzonename;
            }
        }
    }
}
