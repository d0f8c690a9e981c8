package com.example.modlue.visittask_modlue.visittask.customfields;

import java.util.ArrayList;
import java.util.List;

/**
 * Field definitions of visit tasks (the JSON of GetNetWork.getRootdow, cached in SharedPreferences "TheDoor".CompanyService):
 * system fields systemColumn and custom fields FreeColumn.
 */
public class AllInfo {
    public List<Column> systemColumn = new ArrayList<>();
    public List<Column> FreeColumn = new ArrayList<>();

    /** One field: name, title, type ("1" person, "6" image ...), required ("1"), display state ("3" hidden) */
    public static class Column {
        public String columnName;
        public String columnTitle;
        public String columnType;
        public String required;
        public String visibleState;
    }
}
