/*
 * Public fields with no accessors; any list may be null, and MyExpandableListView counts a null
 * group list as no children.
 */
package com.example.administrator.bangya.im.bean;

import java.util.List;

/**
 * 快捷回复：公共与个人两组，每组下是分类及其回复
 */
public class KujieHUfu {
    public List<Group> common;
    public List<Group> person;

    public static class Group {
        public String name;
        public List<String> list;
    }
}
