/*
 * Holds animation resource ids as public, mutable static ints: numeric literals plus named fields
 * read from the generated R class. The pop animations reuse the fragment enter and exit resources,
 * and editorTransition shares enterAnim's resource.
 */
package app.ads;

import com.zenrivo.watermark.R;

public abstract class AttrIds {

    public static int ID_7F010021 = 2130772001;
    public static int ID_7F010022 = 2130772002;
    public static int ID_7F010024 = 2130772004;
    public static int ID_7F010025 = 2130772005;
    public static int ID_7F010026 = 2130772006;
    public static int ID_7F010027 = 2130772007;
    // editor
    public static int fragmentEnter = R.anim.fragment_enter;
    public static int fragmentExit = R.anim.fragment_exit;
    public static int editorTransition = R.anim.slide_in_y;
    public static int enterAnim = R.anim.slide_in_y;
    public static int exitAnim = R.anim.slide_out_y;
    public static int popEnterAnim = R.anim.fragment_enter;
    public static int popExitAnim = R.anim.fragment_exit;
}
