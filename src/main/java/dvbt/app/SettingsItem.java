package dvbt.app;

// one row of the settings list; types: 0 header, 1 row with a value, 3 switch
public class SettingsItem {
    final int type;
    final String title;
    String value;
    boolean checked;

    public SettingsItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public SettingsItem(int type, String title, String value) {
        this(type, title);
        this.value = value;
    }

    public SettingsItem(int type, String title, boolean checked) {
        this(type, title);
        this.checked = checked;
    }
}
