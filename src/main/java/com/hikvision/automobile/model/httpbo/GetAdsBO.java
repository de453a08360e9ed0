/*
 * Holds one advertisement entry: image URL, id, redirect, slide interval, title and a list of key,
 * name and value items. Nothing here parses these fields; the setters fill them, and the inherited
 * resolve fills just the base envelope fields. toString joins all six fields and renders the item
 * list through the list's own toString.
 */
package com.hikvision.automobile.model.httpbo;

import java.util.List;

public class GetAdsBO extends BaseHttpBO {

    private String imgUrl;

    private int id;

    private String redirect;

    /**
     * Stored as given through setSlideInterval; nothing here checks its range.
     */
    private int slideInterval;

    private String title;

    private List<AdsShopBO> shopInfo;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRedirect() {
        return redirect;
    }

    public List<AdsShopBO> getShopInfo() {
        return shopInfo;
    }

    public int getSlideInterval() {
        return slideInterval;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setShopInfo(List<AdsShopBO> shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "GetAdsBO{" +
                "imgUrl='" + imgUrl + '\'' +
                ", id=" + id +
                ", redirect='" + redirect + '\'' +
                ", slideInterval=" + slideInterval +
                ", title='" + title + '\'' +
                ", shopInfo=" + shopInfo +
                '}';
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing GetAdsBO and creating one
     * needs an outer object, as in ads.new AdsShopBO(). It holds one key, name and value string
     * triple.
     */
    public class AdsShopBO {

        private String key;

        private String name;

        private String value;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
