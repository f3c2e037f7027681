/*
 * Holds two lists of PingGu entries, desc and conf; conf is declared last but it is an ordinary
 * field, and both lists stay null until set.
 */
package com.melnorel.lehuishou.bean;

import java.util.List;

public class PG {

    List<PingGu> desc;

    public List<PingGu> getConf() {
        return conf;
    }

    public void setConf(List<PingGu> conf) {
        this.conf = conf;
    }

    public List<PingGu> getDesc() {
        return desc;
    }

    public void setDesc(List<PingGu> desc) {
        this.desc = desc;
    }

    List<PingGu> conf;


}
