package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.List;

/**
 * The image attribute of a visit task; value is the list of images.
 */
public class Images {
    private List<NewProjectInfo> value;

    public List<NewProjectInfo> getValue() {
        return value;
    }
}
