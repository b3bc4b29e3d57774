/*
 * Keeps an int and a string fixed at construction; only the string can be read back, since the id
 * has no getter.
 */
package lanlaro.setcallertune.modelclass;

/**
 * A bundled tone: its raw resource id and the resource name, which the lists also use as the
 * copy's file name.
 */
public class int_str {
    private int id;
    private String string;

    public int_str(int id, String string) {
        this.id = id;
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
