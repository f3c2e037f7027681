/*
 * Tree of nested static classes shaped for Gson: info wraps a Msg, Msg holds an id, a name and a
 * list of Item questions, and each Item holds an int id, a title, an int type and a list of
 * ItemData options with an int id and a text. Gson fills the private fields by reflection, so the
 * field names must match the JSON keys. Declaring the nested types static lets them be created
 * without an enclosing instance.
 */
package com.melnorel.lehuishou.test.generics;

import java.util.List;

/**
 * Gson model of the goods description the self-inspection reads: the model's id and name and its
 * description questions with their options.
 */
public class info {

    private Msg msg;

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public static class Msg {

        private String id;
        private String name;
        private List<Item> desc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Item> getDesc() {
            return desc;
        }

        public void setDesc(List<Item> desc) {
            this.desc = desc;
        }

        public static class Item {

            /**
             * Item and ItemData use int ids and an int type, unlike Msg's string id, so Gson needs
             * a number, or a string it can read as one, in those JSON values.
             */
            private int id;
            private String title;
            private int type;
            private List<ItemData> detail;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<ItemData> getDetail() {
                return detail;
            }

            public void setDetail(List<ItemData> detail) {
                this.detail = detail;
            }

            public static class ItemData {

                private int id;
                private String text;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}
