package com.example.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;

        private dimen() {}
    }

    public static final class string {
        public static final int app_name = 2131820884;

        private string() {
        }
    }
}
