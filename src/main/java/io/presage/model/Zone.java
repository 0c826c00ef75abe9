package io.presage.model;

import java.util.List;

/** Where an ad's view sits: size and position in dp, gravity names, margins and background. */
public class Zone {
    private String background;
    private Size size;
    private List<String> gravity;
    private Position position;
    private Margins margins;

    public String getBackground() {
        return background;
    }

    public Size getSize() {
        return size;
    }

    public List<String> getGravity() {
        return gravity;
    }

    public Position getPosition() {
        return position;
    }

    public Margins getMargins() {
        return margins;
    }

    public static class Size {
        public float width;
        public float height;
    }

    public static class Position {
        public float x;
        public float y;
    }

    public static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
