/*
 * Holds three strings that are fixed at construction and have no setters; getTones passes the same
 * absolute path as both title and url.
 */
package lanlaro.setcallertune.modelclass;

/**
 * One listed tone file: its title (the adapters show the part after the last '/'), its length
 * as m:ss, and the url it is played from.
 */
public class MyRing {
    private String title;
    private String duration;
    private String url;

    public MyRing(String title, String duration, String url) {
        this.title = title;
        this.duration = duration;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
