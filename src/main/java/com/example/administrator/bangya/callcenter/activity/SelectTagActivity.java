/*
 * Lets the user pick tags for an item: a preview container shows every known tag, a tag edit field
 * holds the current selection, and confirming returns that selection to the caller. onCreate loads
 * the tag history stored under Constant.USER_NAME plus the laiyuan extra, merges in the tags
 * passed as selectTags, and saves the merge back at once. Taps in the container add or remove tags
 * in the edit field. Each change to the field arrives in onTagsChanged, which adds or drops newly
 * typed tags in tagList, rebuilds the container and recolours the selected ones. Confirm saves
 * tagList as the new history.
 */
package com.example.administrator.bangya.callcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.utils.FitWindowUtils;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.view.TagContainerLayout;
import com.example.administrator.bangya.im.view.TagView;
import com.example.administrator.bangya.im.view.TagsEditText;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectTagActivity extends CallCenterBaseActivity implements TagView.OnTagClickListener,TagsEditText.TagsEditListener, View.OnClickListener {

    private TagsEditText tagsEditText;
    private TagContainerLayout tagContainer;
    private ArrayList<String> selectTagList = new ArrayList<>();//tagsEditText中显示的标签
    private ArrayList<String> tagList = new ArrayList<>();// 标签预览布局中的所有标签
    /**
     * Tags known when the screen opened, meaning the history plus the incoming selection.
     * isNewCreate treats anything outside this list as typed in this session, and only such tags
     * are ever removed from tagList.
     */
    private ArrayList<String> originalList = new ArrayList<>();
    /**
     * Part of the history key and echoed back in the result; advancedname is returned unchanged
     * under Unique.
     */
    private String laiyuan;
    private String advancedname;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_select);
        FitWindowUtils.addFitWindowStatus(this,findViewById(R.id.label_status_bar_view));
        tagsEditText = findViewById(R.id.tags_edittext);
        tagContainer = findViewById(R.id.tag_container);
        TextView confirm = (TextView) findViewById(R.id.label_confirm);
        LinearLayout back = (LinearLayout) findViewById(R.id.activity_label_back);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);
        tagsEditText.setTagsListener(this);
        tagContainer.setOnTagClickListener(this);
        Intent intent = getIntent();
        laiyuan = intent.getStringExtra("laiyuan");
        advancedname = intent.getStringExtra("Unique");

        // History is kept per user and per laiyuan value, so the same user sees separate tag sets
        // for different laiyuan values.
        String tagHistory = SpHelper.getInstance(this).getTagsHistory(Constant.USER_NAME + laiyuan);
        tagList = stringToArray(tagHistory);
        tagContainer.setTags(tagList);
        String selectTags =  intent.getStringExtra("selectTags");
        ArrayList<String> arraySelectTags = stringToArray(selectTags);
        selectTagList.addAll(arraySelectTags);
        // Only incoming tags missing from the history are appended. With history [a,b] and
        // selectTags ["b","c"], the selection is [b,c] and tagList becomes [a,b,c].
        arraySelectTags.removeAll(tagList);
        tagList.addAll(arraySelectTags);
        originalList.addAll(tagList);
        // The merged list is both originalList and the saved history, so preselected tags count as
        // historical and stay in the container even after they are deselected.
        SpHelper.getInstance(this).putTagsHistory(Constant.USER_NAME + laiyuan,arrayToString(originalList));
        tagsEditText.setTags(selectTagList);
        // An empty selectTags fails to parse and yields an empty list, so tagList is just the
        // history here and the container is given it again.
        if (selectTags.equals("")){
            tagContainer.setTags(tagList);
        }

    }


    /**
     * Index i of tagList is used as container position i. This holds because the container was
     * just filled from tagList in that same order.
     */
    private void initSelectTag() {
        for (int i =0;i<tagList.size();i++){
            for (String s:selectTagList){
                if (s.equals(tagList.get(i))){
                    TagView tagView = tagContainer.getTagView(i);
                    tagView.setTagBackgroundColor(getResources().getColor(R.color.tag_solid_color));
                    tagView.setTagBorderColor(getResources().getColor(R.color.tag_border_color));
                    tagView.setTagTextColor(getResources().getColor(R.color.tag_border_color));
                }
            }
        }
    }

    /**
     * Quotes each tag, joins them with commas, then cuts the last character (the trailing comma)
     * before closing, so [a,b] becomes ["a","b"].
     */
    private String arrayToString(ArrayList<String> tagList){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String s:tagList){
            sb.append("\""+ s + "\",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1) + "]";
    }

    /**
     * If the text cannot be parsed as a JSON array, the exception is printed and an empty list is
     * returned.
     */
    private ArrayList<String> stringToArray(String str){
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray =new JSONArray(str);
            for (int i = 0;i<jsonArray.length();i++){
                arrayList.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    public void onTagClick(int position, String text) {
        // Selection is read from the tag's colour, so this must use the same colour resource that
        // initSelectTag applies to selected tags.
        int color = tagContainer.getTagView(position).getTagBackgroundColor();
        if (color == getResources().getColor(R.color.tag_solid_color)){//如果说被选中
            tagsEditText.removeSpan(text);
        } else {//如果没被选中,添加选中的标签
            selectTagList.add(text);
            tagsEditText.setTags(selectTagList);
        }
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onSelectedTagDrag(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    /**
     * 监听tagsEdittext的内容变化,获取选中的标签
     * @param tags
     * @param newSelectedtag
     */
    @Override
    public void onTagsChanged(Collection<String> tags, String newSelectedtag) {
        // The cast requires the listener to pass an ArrayList. That list later replaces
        // selectTagList, so sizes here are compared against the previous selection.
        ArrayList<String> tags1 = (ArrayList<String>) tags;
        // Example: with originalList [a,b] and selection [a], typing c gives tags [a,c]. Since c
        // is not original, tagList becomes [a,b,c]. Removing c again gives [a] and drops c from
        // tagList, while removing a leaves tagList unchanged.
        if (tags1.size() > selectTagList.size()){//添加了标签
            //newSelectedtag表示即将要添加的标签,tags表示添加之后的所有标签
            String s = tags1.get(tags1.size() - 1);
            if (isNewCreate(s)){
                tagList.add(s);
            }

        } else if(tags1.size() < selectTagList.size()) {//移除了标签
            // newSelectedtag表示被移除的标签
            if (isNewCreate(newSelectedtag)){
                int indexInAllTags = getIndexInAllTags(newSelectedtag);
                if (indexInAllTags != -1 ){
                    tagList.remove(indexInAllTags);
                }
            }


        }
        selectTagList = tags1;
        // The container is cleared and refilled from tagList before recolouring, so its positions
        // match tagList indexes in initSelectTag.
        tagContainer.removeAllTags();
        tagContainer.setTags(tagList);
        initSelectTag();

    }

    /**
     * 查询指定标签在原先标签列表中的下标
     * @param s
     * @return 返回-1代表不存在
     */
    private int getIndexInAllTags(String s) {
        // Returns the first matching index, so with duplicate tags only the earliest is found.
        int i;
        for (i = 0;i<tagList.size();i++){
            if (tagList.get(i).equals(s)){
                return i;
            }
        }
        return -1;
    }


    /**
     * 判断即将要被添加的标签是历史标签还是新添加的标签
     * @param s
     * @return true：新添加的标签  ； false：历史标签
     */
    private boolean isNewCreate(String s) {
        // True for any tag not present when the screen opened, whether typed or tapped.
        if (!originalList.contains(s)){
            return true;
        }
        return false;
    }

    @Override
    public void onEditingFinished() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_label_back:
                // Back finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.label_confirm:
                // At least one selected tag is required; otherwise a toast is shown and the screen
                // stays open.
                if (selectTagList.size()>0){
                    // Saving tagList adds tags typed in this session and still selected to the
                    // history for this key.
                    SpHelper.getInstance(this).putTagsHistory(Constant.USER_NAME + laiyuan,arrayToString(tagList));//保存当前标签
                    Intent intent = new Intent();
                    intent.putExtra("Unique",advancedname);
                    intent.putExtra("laiyuan",laiyuan);
                    Bundle bundle = new Bundle();
                    // The selection is returned as a Serializable list under select_tags,
                    // alongside the echoed Unique and laiyuan values.
                    bundle.putSerializable("select_tags",selectTagList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    Toast.makeText(this, MyApplication.getContext().getString(R.string.qingxuanzehuozheshurubiaoqian),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
