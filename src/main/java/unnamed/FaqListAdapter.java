/*
 * Adapts a list of question strings and a map from question to FaqQuestionAnswer for an
 * ExpandableListView. A group position indexes the list, and the single child of each group looks
 * up its answer by the question text. Rows use the platform's simple list layouts and show their
 * text in the text1 view.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quarovo.app.network.model.FaqQuestionAnswer;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: one group per question, in the order given, with its answer as the only child.
 */
public class FaqListAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public List<String> questions;
    /**
     * Every string in questions must be a key here, otherwise getChild calls getAnswer on null and
     * throws.
     */
    public HashMap<String, FaqQuestionAnswer> answersByQuestion;

    public FaqListAdapter(Activity activity, List<String> questions,
                          HashMap<String, FaqQuestionAnswer> answersByQuestion) {
        this.activity = activity;
        this.questions = questions;
        this.answersByQuestion = answersByQuestion;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, even when its answer is null or empty.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answersByQuestion.get(questions.get(groupPosition)).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change whenever the list changes, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Groups use the platform's expandable-item layout, which leaves room for the expand
        // indicator. Children use the plain one-line item layout.
        return bind(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are read-only text, so child rows do not take selection clicks.
        return false;
    }

    //inflates the row layout when there is no view to reuse and shows the text in it
    private View bind(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
