/*
 * Backs an ExpandableListView with three inputs: titles and icons matched by position, and a map
 * from title to child names. Group rows inflate drawer_group_item and show the icon and title.
 * Child rows inflate drawer_child_item, whose root view is itself the text. A title with no map
 * entry has no children, so its group does not expand.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovo.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * The home drawer's menu: one row per title with its icon, and under a title the child names
 * kept for it (the language group's languages).
 */
public class GroupListAdapter extends BaseExpandableListAdapter {
  private final Context context;
  private final List<String> titles;
  /**
   * Must have at least as many entries as titles, because group i shows icons.get(i).
   */
  private final List<Integer> icons;
  /**
   * Keyed by title text, so two equal titles share one child list.
   */
  private final HashMap<String, List<String>> children;

  public GroupListAdapter(Context context, List<String> titles, List<Integer> icons,
      HashMap<String, List<String>> children) {
    this.context = context;
    this.titles = titles;
    this.icons = icons;
    this.children = children;
  }

  private List<String> childList(int groupPosition) {
    // Returns null when the title has no entry in the map; getChildrenCount turns that null into
    // zero.
    return children.get(titles.get(groupPosition));
  }

  @Override
  public int getGroupCount() {
    return titles.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    List<String> list = childList(groupPosition);
    // For example, if children maps only the title "Language" to ["en", "fr"], the Language group
    // reports 2 and every other group reports 0.
    return list == null ? 0 : list.size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return titles.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // The list calls this only for positions below getChildrenCount, so the child list is non-null
    // here.
    return childList(groupPosition).get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Ids follow the positions in the list, which is why hasStableIds is false.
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
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.drawer_group_item, parent, false);
    }
    ((ImageView) convertView.findViewById(R.id.drawer_item_icon)).setImageResource(icons.get(groupPosition));
    ((TextView) convertView.findViewById(R.id.drawer_item_title)).setText(titles.get(groupPosition));
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.drawer_child_item, parent, false);
    }
    ((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
    return convertView;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Returning true lets the list pass child clicks on to its child-click listener.
    return true;
  }
}
