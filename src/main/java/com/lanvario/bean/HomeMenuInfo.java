/*
 * Response model for the home menus. Each DataBean holds three lists, one per menu key, and every
 * item has a name, number, cpsUrl and imgUrl. The Tm and Jd item types extend TbHomepageMenuBean
 * without adding fields, which lets adapters written for the Tb type take their lists through a
 * wildcard.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 首页淘宝、天猫、京东菜单应答（HomeMenu）。
 */
public class HomeMenuInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Each underscored name matches its response key; the three lists are filled
         * independently, so any one of them can be null.
         */
        private List<TbHomepageMenuBean> tb_homepage_menu;
        private List<TmHomepageMenuBean> tm_homepage_menu;
        private List<JdHomepageMenuBean> jd_homepage_menu;

        public List<TbHomepageMenuBean> getTb_homepage_menu() { return tb_homepage_menu; }
        public void setTb_homepage_menu(List<TbHomepageMenuBean> tb_homepage_menu) { this.tb_homepage_menu = tb_homepage_menu; }
        public List<TmHomepageMenuBean> getTm_homepage_menu() { return tm_homepage_menu; }
        public void setTm_homepage_menu(List<TmHomepageMenuBean> tm_homepage_menu) { this.tm_homepage_menu = tm_homepage_menu; }
        public List<JdHomepageMenuBean> getJd_homepage_menu() { return jd_homepage_menu; }
        public void setJd_homepage_menu(List<JdHomepageMenuBean> jd_homepage_menu) { this.jd_homepage_menu = jd_homepage_menu; }

        /**
         * Base menu item type; TaoBaoAdapter reads name and imgUrl from it.
         */
        public static class TbHomepageMenuBean {
            private String name;
            private String number;
            private String cpsUrl;
            /**
             * A relative path; TaoBaoAdapter prefixes it with Config.image_url before loading it.
             */
            private String imgUrl;

            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getNumber() { return number; }
            public void setNumber(String number) { this.number = number; }
            public String getCpsUrl() { return cpsUrl; }
            public void setCpsUrl(String cpsUrl) { this.cpsUrl = cpsUrl; }
            public String getImgUrl() { return imgUrl; }
            public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        }

        /**
         * Adds nothing, so TianMaoAdapter can pass its list to TaoBaoAdapter.
         */
        public static class TmHomepageMenuBean extends TbHomepageMenuBean {
        }

        /**
         * Adds nothing; its items have the same four fields as the base type.
         */
        public static class JdHomepageMenuBean extends TbHomepageMenuBean {
        }
    }
}
