/*
 * Mutable holder for one episode's number, name, image address and video link, all strings. Each
 * field stays null until its setter is called.
 */
package com.sollevo.soul.model;

public class Episode {

    private String name, num, img, link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
