/*
 * Holds drawable resource ids as public, mutable static ints: numeric literals first, then named
 * fields read from R.drawable, grouped by the inline comments.
 */
package app.ads;

import com.zenrivo.watermark.R;

public abstract class DrawableIds {

    /**
     * Literal values are not linked to R, so they stay as written if the generated R class
     * changes.
     */
    public static int ID_7F08019B = 2131231131;
    public static int ID_7F0801A3 = 2131231139;
    public static int ID_7F0801A7 = 2131231143;
    public static int ID_7F0801B2 = 2131231154;
    public static int ID_7F0801B6 = 2131231158;
    public static int ID_7F0801B7 = 2131231159;
    public static int ID_7F0801B8 = 2131231160;
    public static int ID_7F0801D1 = 2131231185;
    public static int ID_7F0802AC = 2131231404;
    public static int ID_7F080361 = 2131231585;
    public static int ID_7F0800BD = 2131230909;
    public static int ID_7F0800CC = 2131230924;
    public static int ID_7F08011F = 2131231007;
    public static int ID_7F080148 = 2131231048;
    public static int ID_7F08014A = 2131231050;
    public static int ID_7F08014B = 2131231051;
    public static int ID_7F08014C = 2131231052;
    public static int ID_7F08014D = 2131231053;
    public static int ID_7F08014E = 2131231054;
    public static int ID_7F080156 = 2131231062;
    public static int ID_7F08015D = 2131231069;
    public static int ID_7F080160 = 2131231072;
    public static int ID_7F080161 = 2131231073;
    public static int ID_7F080162 = 2131231074;
    public static int ID_7F080163 = 2131231075;
    public static int ID_7F080164 = 2131231076;
    public static int ID_7F080165 = 2131231077;
    public static int ID_7F080166 = 2131231078;
    public static int ID_7F080167 = 2131231079;
    public static int ID_7F08016C = 2131231084;
    public static int ID_7F08016D = 2131231085;
    public static int ID_7F08016E = 2131231086;
    public static int ID_7F08016F = 2131231087;
    public static int ID_7F080172 = 2131231090;
    public static int ID_7F080173 = 2131231091;
    public static int ID_7F080188 = 2131231112;
    /**
     * bg_selected and bg_unselected are separate drawables, so each state can be restyled on its
     * own.
     */
    public static int homeEntry = R.drawable.home_entry;
    public static int bg_edit = R.drawable.bg_edit;
    public static int img_create_mark = R.drawable.img_create_mark;
    public static int bg_selected = R.drawable.bg_selected;
    public static int bg_unselected = R.drawable.bg_unselected;
    /**
     * The five ordinal privilege fields map in order to the no-ads, batch-edit, templates,
     * custom-watermark and support drawables; ic_privilege_default points at a separate default
     * drawable.
     */
    public static int firstPrivilegeIcon = R.drawable.privilege_no_ads;
    public static int secondPrivilegeIcon = R.drawable.privilege_batch_edit;
    public static int thirdPrivilegeIcon = R.drawable.privilege_templates;
    public static int fourthPrivilegeIcon = R.drawable.privilege_custom_watermark;
    public static int fifthPrivilegeIcon = R.drawable.privilege_support;
    public static int ic_privilege_default = R.drawable.privilege_default;
    // camera
    public static int defaultPicture = R.drawable.default_picture;
    /**
     * The locked toggle background is its own drawable, separate from the editor's
     * selectedBackground.
     */
    public static int toggleLockedBackground = R.drawable.bg_toggle_locked;
    public static int galleryIcon = R.drawable.ic_gallery;
    // editor
    public static int colorIcon = R.drawable.edit_color;
    /**
     * Each editor tool field points at its own edit_ drawable, so one tool icon can be replaced
     * without affecting the others.
     */
    public static int alphaIcon = R.drawable.edit_alpha;
    public static int copyIcon = R.drawable.edit_copy;
    public static int textIcon = R.drawable.edit_text;
    public static int styleIcon = R.drawable.edit_style;
    public static int strokeIcon = R.drawable.edit_stroke;
    public static int shadowIcon = R.drawable.edit_shadow;
    public static int fontIcon = R.drawable.edit_font;
    public static int flipIcon = R.drawable.edit_flip;
    public static int selectedBackground = R.drawable.edit_selected_background;
    /**
     * hiddenIcon and visibleIcon point at the two coverage drawables, one per state.
     */
    public static int hiddenIcon = R.drawable.coverage_hidden;
    public static int visibleIcon = R.drawable.coverage_visible;
    public static int bg_type_face_selected = R.drawable.bg_type_face_selected;
}
