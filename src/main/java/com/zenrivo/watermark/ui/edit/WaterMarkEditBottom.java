/*
 * Builds the bottom panel of the watermark editor: a horizontal row of template categories above a
 * horizontal row of templates for the chosen category. Picking a category calls
 * selectedTemplateClassify, which rebuilds the templates list from TemplateData, puts action
 * entries with negative tags in front, and hands the list to the adapter after a short delay.
 * Picking a template either sends an action message, or stores a usable template in EditModel and
 * sends message 8001. Both paths send through the handler given by setwHandler. TemplateData
 * reports back through the initFinished and dataChange callbacks.
 */
package com.zenrivo.watermark.ui.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.TemplateClassifyAdapter;
import com.zenrivo.watermark.adapter.TemplatesListAdapter;
import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.helper.WMTemplateCloneHelper;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

public class WaterMarkEditBottom extends LinearLayout implements TemplateData.TemplateDataCallback
{
    /**
     * List currently shown in the templates row; click positions index into it, so it must match
     * what the adapter holds.
     */
    public ArrayList<WMTemplate> templates;
    public TemplateClassifyAdapter classifyAdapter;
    public TemplatesListAdapter templatesAdapter;

    public HorizontalListView templatesListView;
    public HorizontalListView classifyListView;

    public Handler handler;

    public Context context;

    /**
     * Tag and position of the current category; the defaults match the (2, 1) selection made once
     * templates are ready, and dataChange compares against selectedTag.
     */
    public int selectedTag = 1;
    public int selectedIndex = 2;

    public static final String ADD_CUSTOM_TEMPLATE = "to_add_custom_template";

    public WaterMarkEditBottom(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and attaches the listeners; the listeners read the
     * handler field when they fire, so setwHandler must be called before the user can click.
     */
    public WaterMarkEditBottom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_edit_watermark, this);

        templatesListView = (HorizontalListView) this.findViewById(R.id.lv_templates);
        templatesAdapter = new TemplatesListAdapter(context, templates,templatesListView);
        templatesListView.setAdapter(templatesAdapter);

        classifyListView = (HorizontalListView)this.findViewById(R.id.lv_template_classify);
        classifyAdapter = new TemplateClassifyAdapter(context, null,handler,classifyListView);
        classifyListView.setAdapter(classifyAdapter);

        classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The category's tag, not its position, decides which templates are listed.
                int tag = ((TemplateClassifyAdapter.Data) classifyAdapter.getList().get(index)).tag;
                selectedTemplateClassify(index,tag);
            }
        });
        
        templatesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                WMTemplate tp = templates.get(index);

                // Negative tags are the action entries inserted by selectedTemplateClassify and
                // return after sending their message; tag 101 and every other tag continue to the
                // lock check below.
                switch (tp.getTag())
                {
                    case -100:
                        WApplication.get().getAnalyticsHelper().onEvent("edit", "gotoShop");
                        handler.sendEmptyMessage(8012);
                        return;

                    case -101: {
                        handler.sendEmptyMessage(8011);
                        return;
                    }

                    case -102:{
                        WApplication.get().getAnalyticsHelper().onEvent("element", "useCustomTemplate");
                        handler.sendEmptyMessage(8010);
                        return;
                    }

                    case 101: {
                        WApplication.get().getAnalyticsHelper().onEvent("element", "useMyTemplate");
                        // In the tag-101 list, position 0 holds the -102 entry, so index-1 is the
                        // position among the custom templates: a click at index 3 uses custom
                        // template 2.
                        TemplateData.instance().useCustomTemplate(index-1);
                        break;
                    }
                }

                // A locked template is blocked with message 8013 unless templates were unlocked
                // globally or Donate reports a donation.
                if(!TemplateData.tpHadUnlocked && tp.isLocked() && !Donate.donated()){
                    handler.sendEmptyMessage(8013);

                }else {
                    // Templates without items are ignored; otherwise the current edit data is
                    // marked as needing save, the helper's result becomes EditModel.wmTemplate,
                    // and 8001 is sent.
                    if(tp.getItems() != null && tp.getItems().size() > 0)
                    {
                        EditModel.getInstance(context).getCurEditData().setNeedSave(true);
                        EditModel.wmTemplate = WMTemplateCloneHelper.cloneWMTemplate(tp);
                        handler.sendEmptyMessage(8001);
                    }
                }
            }
        });
    }

    /**
     * Width of one of space equal columns with a gap before, between and after them: for WIDTH
     * 1080, gap 10 and space 4 this is (1080 - 50) / 4 = 257 by integer division.
     */
    public int getItemWidth(int space){
        return (WApplication.WIDTH - (space + 1) * context.getResources().getDimensionPixelSize(R.dimen.gridview_space)) / space;
    }

    public void setwHandler(Handler hander){
        this.handler = hander;
    }

    /**
     * State 2 shows the default category at once; state 0 starts loading, and initFinished shows
     * the default later; any other state does nothing here.
     */
    public void initWMBottom(){
        if(TemplateData.instance().getInitState() == 2){
            selectedTemplateClassify(2, 1);
        }else if(TemplateData.instance().getInitState() == 0){
            TemplateData.instance().startInit(1);
        }
    }

    public void notifyTPAdapter(){
        if(templatesAdapter != null)
            templatesAdapter.notifyDataSetChanged();
    }

    @Override
    public void initFinished() { selectedTemplateClassify(2, 1);}

    /**
     * Rebuilds the list only when the changed tag belongs to the category on screen.
     */
    @Override
    public void dataChange(int tag){
        if(selectedTag == tag)
            selectedTemplateClassify(selectedIndex, selectedTag);
    }

    /**
     * Tag 101 lists the -102 entry followed by the custom templates, tag 100 lists -100 followed
     * by myTemplaeList, and any other tag filters the shared list: for tag 1 with three matches
     * the result is [-100, -101, t1, t2, t3].
     */
    public void selectedTemplateClassify(int index, int tag)
    {
        /** 点击我的模板,显示添加自定义模板的指引 */
        if(index == 0 && PreferenceUtil.get().isNeedShowGuideCustom()){
            handler.sendEmptyMessage(8016);
        }

        // The highlight changes before the early returns below, so it moves even when no data is
        // available.
        classifyAdapter.selectedIndex(index);

        selectedIndex = index;
        selectedTag = tag;

        if (tag == 100 || tag == 101){
            templates = new ArrayList<WMTemplate>();

            if (tag == 101){
                WMTemplate add = new WMTemplate();
                add.setTag(-102);
                templates.add(add);

                if (TemplateData.instance().customTemplaeList() != null){
                    for (WMTemplate wmTemplate : TemplateData.instance().customTemplaeList())
                        templates.add(wmTemplate);
                }
            }else {
                WMTemplate add = new WMTemplate();
                add.setTag(-100);
                templates.add(add);

                // A null list returns before the row is scrolled or the adapter updated.
                if (TemplateData.instance().myTemplaeList() == null){
                    return;
                }
                for (WMTemplate wmTemplate : TemplateData.instance().myTemplaeList())
                    templates.add(wmTemplate);
            }

        }
        else {
            // Nothing is replaced while the shared list is not loaded.
            if(TemplateData.instance().templateList() == null){
                return;
            }
            templates = new ArrayList<WMTemplate>();

            WMTemplate addMoreTemplate = new WMTemplate();
            addMoreTemplate.setTag(-100);
            templates.add(addMoreTemplate);

            if (tag == 1){
                WMTemplate add = new WMTemplate();
                add.setTag(-101);
                templates.add(add);
            }

            for (WMTemplate wmTemplate : TemplateData.instance().templateList()) {
                if (wmTemplate.getTag() == tag) {
                    templates.add(wmTemplate);
                }
            }
        }

        // The adapter gets the list 100 ms later; the runnable reads the templates field when it
        // runs, so a second selection within the delay shows only the newer list.
        templatesListView.scrollTo(0);
        AsynchronousHandler.handlerMainThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                templatesAdapter.setList(templates);
                templatesAdapter.notifyDataSetChanged();
            }
        }, 100L);

        classifyAdapter.selectedItem(index);
    }

}
