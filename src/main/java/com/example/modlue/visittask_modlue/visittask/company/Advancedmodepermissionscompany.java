package com.example.modlue.visittask_modlue.visittask.company;

/**
 * Permissions of the company list in advanced mode (optionData.limit of the reply), posted over EventBus to the company list.
 * add "0" allows creating companies; edit is left to the detail screen.
 */
public class Advancedmodepermissionscompany {
    public String add;
    public String edit;
}
