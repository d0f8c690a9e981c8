/*
 * Contact entry sortable by the pinyin of its name: the eight-argument constructor derives the
 * pinyin through Cn2Spell and an upper-case first letter, or "#" when that letter is not A to Z or
 * the pinyin is empty, and compareTo puts "#" entries after lettered ones.
 */
package com.example.administrator.bangya.visittask;

import java.io.Serializable;

public class User implements Comparable<User>, Serializable {
    private String name;
    private String pinyin;
    private String firstLetter;

    public String companid;

    public String phone;

    public String gonghao;

    public String telephon;
    public String istag;

    public String s3;

    public String s1;

    public String getCompanid() {
        return companid;
    }

    public void setCompanid(String companid) {
        this.companid = companid;
    }

    public String is_subgroup;

    /**
     * Leaves pinyin and firstLetter null, so compareTo and sorting need objects from the other
     * constructor.
     */
    public User() {
    }

    public User(String name, String companid, String phone, String gonghao, String telephon, String s3, String istag, String is_subgroup) {
        this.name = name;
        this.companid = companid;
        this.phone = phone;
        this.gonghao = gonghao;
        this.telephon = telephon;
        this.istag = istag;
        this.s3 = s3;
        this.is_subgroup = is_subgroup;
        pinyin = Cn2Spell.getPinYin(name); // 根据姓名获取拼音
        if (!pinyin.equals("")) {
            firstLetter = pinyin.substring(0, 1).toUpperCase(); // 获取拼音首字母并转成大写
            if (!firstLetter.matches("[A-Z]")) { // 如果不在A-Z中则默认为“#”
                firstLetter = "#";
            }
        } else {
            firstLetter = "#";
        }
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * Example: entries with pinyin "li" and "Wang" sort li first because case is ignored; an entry
     * whose first letter is "#" goes after both.
     */
    @Override
    public int compareTo(User another) {

        if (firstLetter.equals("#") && !another.getFirstLetter().equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && another.getFirstLetter().equals("#")) {
            return -1;
        } else {
            return pinyin.compareToIgnoreCase(another.getPinyin());
        }

    }


}
