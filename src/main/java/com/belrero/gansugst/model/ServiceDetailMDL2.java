/*
 * Public-field data structure for a service area: a picture URL and two Bean instances, up and
 * down, each holding a direction, text fields and three lists of small name/val entries. All
 * fields start as null, lists included, so callers must check before iterating. Nothing is
 * Serializable.
 */
package com.belrero.gansugst.model;

import java.util.List;

public class ServiceDetailMDL2 {

    public String picurl;
    public Bean up;
    public Bean down;


    /**
     * Nested classes are static, so a Bean and its entry types can be created without an outer
     * ServiceDetailMDL2 instance.
     */
    public static class Bean {

        public String direction;
        public String petrol_open;
        public String picurl;
        public String brief;
        public List<ServiceBean> service;
        public List<DieseloilBean> dieseloil;
        public List<PetroloilBean> petroloil;

       public static class ServiceBean {

            public String val;
            public String name;
            public String type;
            public String remark;


        }

       public static class DieseloilBean {

            public String val;
            public String name;


        }

        public static class PetroloilBean {

            public String val;
            public String name;

        }
    }
}
