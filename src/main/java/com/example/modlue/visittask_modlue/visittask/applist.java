package com.example.modlue.visittask_modlue.visittask;

/**
 * A custom app entry: icon address, title and the address CustMenu opens on a tap.
 */
public class applist {
    public String imageUrl;
    public String title;
    public String url;
}
