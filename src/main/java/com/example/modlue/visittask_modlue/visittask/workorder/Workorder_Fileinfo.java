package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * A file uploaded or to upload: file name, path (local or web address), type 1 for an image.
 */
public class Workorder_Fileinfo implements Serializable {
    public String name;
    public String path;
    public int type;
}
