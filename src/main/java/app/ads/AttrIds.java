package app.ads;

public abstract class AttrIds {

    public static int ID_7F010021 = 2130772001;
    public static int ID_7F010022 = 2130772002;
    public static int ID_7F010024 = 2130772004;
    public static int ID_7F010025 = 2130772005;
    public static int ID_7F010026 = 2130772006;
    public static int ID_7F010027 = 2130772007;


}
