package com.example.modlue.visittask_modlue.visittask.company;

/**
 * Permissions of the contact list in advanced mode (optionData.limit of the reply), posted over EventBus to the contact screen.
 * add "0" allows creating contacts; edit is left to the detail screen.
 */
public class Advancedmodepermissions {
    public String add;
    public String edit;
}
