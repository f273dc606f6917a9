package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.sollavex.media.music.player.ui.media.holder.BaseViewHolder;
import com.sollavex.media.music.player.ui.media.holder.LabelItemHolder;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Wraps a ListAdapter and inserts a label row before each run of items that share a label.
 * "Combined" positions count label rows and items; "wrapped" positions count only the wrapped
 * adapter's items.
 */
public class LabelListAdapter extends BaseAdapter {

    protected Context context;
    /**
     * maps each label to the wrapped position of its first item
     */
    private final HashMap labelIndex = new HashMap(0);
    protected int lowIndex;
    protected int highIndex;
    protected int position;
    protected int offset;

    protected int total;
    /**
     * Combined positions of the label rows, in ascending order. findLabelIndex binary-searches
     * this list, so the order must hold.
     */
    protected ArrayList labelPositions = new ArrayList();
    protected ArrayList labels = new ArrayList();
    protected ArrayList headers = new ArrayList();
    protected ListAdapter wrappedAdapter;

    final LinkedList observers = new LinkedList();

    protected DataSetObserver dataObserver = new LabelObserver(this);

    public LabelListAdapter(Context c, ListAdapter wrapped) {
        this.context = c;
        wrappedAdapter = wrapped;
        // Labels stay empty until initLabels runs, and LabelObserver runs it on every wrapped
        // change. Call unregister to detach again.
        wrappedAdapter.registerDataSetObserver(dataObserver);
    }

    /**
     * Returns null for null. Otherwise it trims, removes every listed character and trims again,
     * so "(Intro) Song" becomes "Intro Song" and is labelled 'I'.
     */
    static String stripBrackets(String source) {
        if (source != null) {
            source = source.trim();
            String[] bracketsArray = ("\u300a,\u300b,',<,>,[,],{,},\u2018,\u2019,\u201c,\u201d,\u3008,\u3009,\u226a,\u226b,\u3010,\u3011,\u3014,\u3015,\uff1c,\uff1e,\u300c,\u300d," +
                    "\u300e,\u300f,\uff08,\uff09,(,)").split(",");
            if (bracketsArray != null) {
                for (int i = 0; i < bracketsArray.length; i++) {
                    if (source.contains(bracketsArray[i])) {
                        source = source.replace(bracketsArray[i], "");
                    }
                }
                source = source.trim();
            }
            return source;
        }
        return source;
    }

    protected void initLabels() {
        Logger.log("LabelListAdapter", "initLabels");
        // Only calculateLabels clears the label lists. If the wrapped adapter is not a
        // CursorSource, or gives no iterator, the previous labels stay.
        resetCounters();
        if (wrappedAdapter instanceof CursorSource) {
            Iterator iterator = ((CursorSource)wrappedAdapter).iterator();
            if (iterator != null) {
                calculateLabels(iterator);
            }
        }
    }

    protected void resetCounters() {
        lowIndex = 0;
        highIndex = 0;
        position = 0;
        offset = 0;
        total = 0;
    }

    /**
     * Returns the label of an item: digits and letters (also full-width ones) map to their
     * ASCII upper-case form, any other first character to '#', an empty item to 0.
     */
    protected char labelFor(String item) {
        char label = 0x00;
        if (item != null && item.length() != 0) {
            label = item.charAt(0);
            // Worked values: full-width '３' (0xff13) + 0x30 - 0xff10 = 0x33 '3', and 'b' (0x62) +
            // 0x41 - 0x61 = 0x42 'B'.
            if (label >= (char)0xff10 && label <= (char)0xff19) {
                label += 0x30;
                label -= 0xff10;
            } else if (label >= 'A' && label <= 'Z') {
                // no operation
            } else if (label >= 'a' && label <= 'z') {
                label += 0x41;
                label -= 0x61;
            } else if (label >= (char)0xff21 && label <= (char)0xff3a) {
                label += 0x41;
                label -= 0xff21;
            } else if (label >= (char)0xff41 && label <= (char)0xff5a) {
                label += 0x41;
                label -= 0xff41;
            } else {
                label = '#';
            }
        }
        return label;
    }

    protected void calculateLabels(Iterator iterator) {
        Logger.log("LabelListAdapter", "calculateLabels");
        labelPositions.clear();
        labels.clear();
        labelIndex.clear();
        char lastLabel = 0x00;
        boolean interesting = false;
        // Exactly getCount items are read. An exhausted iterator yields null, which maps to label
        // 0 and adds nothing.
        for (int x = 0; x < wrappedAdapter.getCount(); x++) {
            String thisItem = (String)iterator.next();
            char thisLabel = labelFor(thisItem);
            // Items with label 0 neither start a label nor reset lastLabel. A letter that
            // reappears after a different one gets a second label row, and labelIndex keeps the
            // later position.
            interesting = thisLabel != 0 && (thisLabel != lastLabel);
            if (interesting) {
                // Example: "apple", "avocado", "banana" give labels at combined 0 and 3 (wrapped 2
                // plus one earlier label), which is [A, apple, avocado, B, banana].
                labelPositions.add(x + labelPositions.size()); // adjust for previous label-rows
                labels.add(String.valueOf(thisLabel));
                labelIndex.put(String.valueOf(thisLabel), x); // without adjust for previous label-rows
                lastLabel = thisLabel;
            }
        }
    }

    /**
     * Return the wrapped position of the first item under the label nearest to the given letter
     * @param alphabet
     * 					letter to look up
     * @return the wrapped position of the first item under that label, or 1 if there is none
     */
    public int positionForLabel(char alphabet) {
        if (labelIndex == null || labelIndex.size() <= 0 || String.valueOf(alphabet) == null || labelIndex.get(String.valueOf(nearestLabel(alphabet))) == null) {
            return 1;
        }
        return (Integer) labelIndex.get(String.valueOf(nearestLabel(alphabet)));
    }

    /**
     * Judge if there is a label as the the param alphabet
     */
    private boolean hasLabel(char alphabet) {
        boolean result = false;

        for (int i=0; i < labels.size(); i++) {
            if (String.valueOf(alphabet).equals(labels.get(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * if there is a label as the the param alphabet, return the param alphabet;
     * or return the first label which alphabet order is after the param alphabet, or return last one label if there is no label after the param alphabet.
     */
    private char nearestLabel(char alphabet) {
        if (labels == null || labels.size() == 0) {
            return "a".charAt(0);
        }

        // Searches the alphabet resource for the first later letter that has a label. If the given
        // letter is last there, the last label is returned. If the letter is first, or not found,
        // the alphabet's first letter is returned, and it may have no label; positionForLabel then
        // gives 1.
        if (!hasLabel(alphabet)) {
            String alpha = "a";
            if (context != null) {
                alpha = context.getString(R.string.alphabet);
                // i starts past the end, so the j > i branch stays off until the given letter is
                // found.
                int i = alpha.length();
                for (int j = 0; j < alpha.length(); j++) {
                    if (alpha.charAt(j) == alphabet) {
                        if (j == 0) {
                            return alpha.charAt(0);
                        } else if (j == alpha.length() - 1) {
                            return ((String)(labels.get(labels.size() - 1))).charAt(0);
                        } else {
                            i = j;
                        }
                    }

                    if (j > i) {
                        if (hasLabel(alpha.charAt(j))) {
                            return alpha.charAt(j);
                        } else {
                            for (int k = i; k < alpha.length(); k++) {
                                if (hasLabel(alpha.charAt(k))) {
                                    return alpha.charAt(k);
                                }
                            }

                            if (!hasLabel(alpha.charAt(alpha.length() - 1))) {
                                return ((String)(labels.get(labels.size() - 1))).charAt(0);
                            }
                        }
                    }
                }
            }
            return alpha.charAt(0);
        }
        return alphabet;
    }

    /**
     * use a variant of the binary-search algorithm to find the label
     * position to it's left.
     *
     * @param position the item position to be matched
     * @return the label position to it's left
     */

    protected int findLabelIndex(int position) {
        // Finds the last label at or before position. For example, [0,3,7] and position 5 give 1.
        // A position before the first label gives 0.
        int arraySize = labelPositions.size();
        if (arraySize > 0) {
            int left = 0;
            int right = arraySize;
            int found = (left + right) / 2;
            while (right >= left) {
                // found reaches size only when every label lies before position, so the last label
                // is the answer.
                if (found == labelPositions.size()) {
                    return labelPositions.size() - 1;
                }
                if ((Integer)labelPositions.get(found) < position) {
                    left = found + 1;
                    found = (left + right) / 2;
                } else if ((Integer)labelPositions.get(found) <= position) {
                    return found;
                } else {
                    right = found - 1;
                    found = (left + right) / 2;
                }
            }
            // The loop ended with right < left. The result is clamped into 0..size-1.
            int minimum = Math.min(left, right);
            if (labelPositions.size() - 1 < minimum)
                minimum = labelPositions.size() - 1;
            found = 0;
            if (minimum > 0) {
                found = minimum;
            }
            return found;
        } else {
            return 0;
        }
    }

    /**
     * adjusts an object's position down to match the corresponding wrapped
     * ListAdapter position.
     *
     * @param position the position of the ListAdapter which contains the
     * 									title objects
     * @return the wrapped ListAdapter position
     */
    protected int adjustPosition(int position, int labelPosition) {
        // labelPosition + 1 labels precede the position. Combined 4 in [A, apple, avocado, B,
        // banana] with label index 1 gives wrapped 4 - 1 - 1 = 2.
        if (labelPositions.size() != 0) {
            int label = (Integer)labelPositions.get(labelPosition);
            // With index 0 and the first label lying after position (unlabelled items lead the
            // list), no label precedes it, so the position is returned unchanged.
            if (labelPosition != 0 || label <= position) {
                if (labelPosition == 0 && label < position)
                    return position - 1;
                else
                    return position - labelPosition - 1;
            }
        }
        return position;
    }

    /**
     * Return -1 if a label occurs at the given position. Otherwise, the positions
     * to the Left are considered.
     *
     * @param combinedPosition position in the combined list.
     * @return the corresponding position in the wrapped list
     * or -1 if a label occurs there
     */
    public int toWrappedPosition(int combinedPosition) {
        if (labelPositions.size() != 0) {
            int labelIndex = findLabelIndex(combinedPosition);
            if (labelPositions.size() > 0 && (Integer)labelPositions.get(labelIndex) == combinedPosition)
                return -1;
            else
                return adjustPosition(combinedPosition, labelIndex);
        } else {
            return combinedPosition;
        }
    }

    /**
     * Count the labels to the Left of the given wrapped position.
     *
     * @param wrappedPosition position in the wrapped list.
     * @return the count of labels prior to the given wrapped position.
     */
    private int countLabelsBefore(int wrappedPosition) {
        int labelsBefore = 0;
        // Labels sit at combined positions, so each label counted moves the threshold one further.
        // With labels [0,3] and wrapped 2: 0 <= 2, then 3 <= 3, giving two labels and combined 4.
        int internalPositionoffset = 0;
        for (Iterator i = labelPositions.iterator(); i.hasNext();) {
            int labelPosition = (Integer)i.next();
            if (labelPosition <= wrappedPosition + internalPositionoffset) {
                labelsBefore++;
                internalPositionoffset++;
            } else {
                return labelsBefore;
            }
        }
        return labelsBefore;
    }

    /**
     * Translate position in the wrapped list to position in the
     * combined list of labels and object titles.
     *
     * @param wrappedPosition position in the wrapped list
     * @return the corresponding position in the list of labels and object titles
     */
    public int toCombinedPosition(int wrappedPosition) {
        if (labelPositions.size() != 0) {
            int labelsToLeft = countLabelsBefore(wrappedPosition);
            return wrappedPosition + labelsToLeft;
        } else {
            return wrappedPosition;
        }
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount() + labelPositions.size();
    }

    @Override
    public int getViewTypeCount() {
        // Label rows use the extra type, equal to the wrapped type count. ListView therefore never
        // hands a label view to the wrapped adapter, or an item view to getLabelView.
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        int labelIndex = findLabelIndex(position);
        if (labelPositions.size() > 0 && (Integer)labelPositions.get(labelIndex) == position)
            return labelIndex;
        else
            return wrappedAdapter.getItemId(adjustPosition(position, labelIndex));
    }

    @Override
    public int getItemViewType(int position) {
        int labelIndex = findLabelIndex(position);
        if (labelPositions.size() > 0 && (Integer)labelPositions.get(labelIndex) == position)
            return wrappedAdapter.getViewTypeCount();
        else
            return wrappedAdapter.getItemViewType(adjustPosition(position, labelIndex));
    }

    @Override
    public Object getItem(int position) {
        int labelIndex = findLabelIndex(position);
        if (labelPositions.size() > 0 && (Integer)labelPositions.get(labelIndex) == position)
            return String.valueOf(labels.get(labelIndex));
        else
            return wrappedAdapter.getItem(adjustPosition(position, labelIndex));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        int labelIndex = findLabelIndex(position);
        if (labelPositions.size() > 0 && (Integer)labelPositions.get(labelIndex) == position) {
            view = getLabelView(context, convertView, labelIndex, false);
        } else {
            try {
                int adjustPosition = adjustPosition(position, labelIndex);
                // Clamped into the wrapped range. Any failure still returns the view for wrapped
                // position 0, hidden with GONE.
                if (adjustPosition < 0) {
                    adjustPosition = 0;
                } else if (adjustPosition >= wrappedAdapter.getCount()) {
                    adjustPosition = wrappedAdapter.getCount() - 1;
                }
                view = wrappedAdapter.getView(adjustPosition, convertView, parent);
                // Needed because a recycled view may have been hidden by the fallback below.
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                view = wrappedAdapter.getView(0, convertView, parent);
                view.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public View getLabelView(Context context, View convertView, int index, boolean selectable) {
        View view = convertView;
        LabelItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            // In getView, a label row's convertView comes from another label row, because label
            // rows have their own view type.
            holder = (LabelItemHolder) view.getTag();
        }
        if (index < labels.size()) {
            String text = (String)labels.get(index);
            holder.getLabelView().setText(text);
        }
        onBindLabel(holder, view, context);
        return view;
    }

    protected void onBindLabel(BaseViewHolder holder, View view, Context context) {
        // To be overridden in subclasses if needed
    }

    protected LabelItemHolder createHolder(View view) {
        return new LabelItemHolder(view);
    }

    protected int getLayoutId() {
        return LabelItemHolder.getLayoutResId();
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when there are no label rows and the wrapped adapter is empty.
        return labelPositions.size() == 0 && wrappedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are kept here instead of in BaseAdapter, so they hear only what LabelObserver
        // forwards. notifyDataSetChanged on this adapter reaches none of them.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Label rows are disabled; see isEnabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int wrappedPosition = toWrappedPosition(position);
        if (wrappedPosition == -1) {
            return false;
        } else {
            return wrappedAdapter.isEnabled(wrappedPosition);
        }
    }

    public void unregister() {
        wrappedAdapter.unregisterDataSetObserver(dataObserver);
    }

}
