/*
 * Renders a list of data as rows in a view group inside a scroll view, keeping only the index
 * window [m_startNum, m_endNum) inflated. m_datas and m_itemViews are parallel lists with one
 * entry per item; each pair holds the checked flag plus the row and separator views once rendered.
 * Touch moves call updateListView, which adds up to 20 rows near the bottom or earlier rows at the
 * top; in more-sign mode a clickable sign row loads the next rows instead. Each change re-measures
 * the content to refresh the average row height and the top item index.
 */
package com.melvalor.android.engine.view.list;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.melvalor.android.engine.fragment.UIFBodyFragment;
import com.melvalor.android.engine.util.UIFUtilManager;

import java.util.ArrayList;
import java.util.List;

public class UIFListView implements UIFListViewOnCheckedChangeListener
{
	/**
	 * The checked flag survives while the row is not rendered; item and seperator stay null until
	 * it is.
	 */
	private class UIFListItemViewPair
	{
		boolean checked = false;
		View item = null;
		View seperator = null;
		
		public UIFListItemViewPair()
		{
		}
		public UIFListItemViewPair(View item, View seperator)
		{
			this.item = item;
			this.seperator = seperator;
		}
	}
	
	UIFListViewAdapter m_adapter = null;
	ViewGroup m_parentView = null;
	ScrollView m_scrollView = null;
	LayoutInflater m_inflater = null;

	View m_emptySignView = null;
	View m_moreSignView = null;

	/**
	 * Same length and order as m_datas; add and remove keep both lists in step.
	 */
	List<UIFListItemViewPair> m_itemViews = null;
	List m_datas = null;
	
	
	/**
	 * Rows added per step by inflateMore and inflateLess, and the span restoreListView renders
	 * past the top item.
	 */
	final int m_startSpan = 20;
	final int m_addNum  = 20;
	int m_startNum = 0;
	int m_endNum = 0;
	/**
	 * Scroll view height from the last unconstrained measure, used as the height of the rendered
	 * content.
	 */
	private int m_scrollMeasuredHeight;
	/**
	 * Average pixels per rendered item and index of the item at the scroll top; clearAll keeps
	 * both for restoreListView.
	 */
	float m_itemSize  =  0;
	int  m_startItem =  0;
	
	public float  getItemSize()
	{
		return m_itemSize;
	}
	
	public int  getStartItem()
	{
		return m_startItem;
	}
	
	boolean m_ifUsingMoreSign  =  false;   //if just using the Sign, rather the scroll, to load more data
	
	
	
	
	/**
	 * Takes over parentView: its children are removed here, and the scroll view's touch listener
	 * is replaced.
	 */
	public UIFListView(ScrollView scrollView, ViewGroup parentView, UIFListViewAdapter adapter, LayoutInflater inf)
	{
		m_adapter = adapter;
		if(m_adapter.isCheckedable())
		{
			m_adapter.setOnCheckedChangeListener(this);
		}
		m_parentView = parentView;
		m_scrollView = scrollView;
		m_inflater = inf;
		
		m_datas = new ArrayList();
		m_itemViews = new ArrayList<UIFListItemViewPair>();
		
		parentView.removeAllViews();
		m_startNum = 0;
		m_endNum = 0;

		

		// Returning false leaves the move to the scroll view, so it still scrolls; each move step
		// checks whether rows are needed.
		m_moveListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					UIFListView.this.updateListView();
				}
				return false;
			}
		};
		scrollView.setOnTouchListener(m_moveListener);
	}

	public UIFListView(ScrollView scrollView, ViewGroup parentView, UIFListViewAdapter adapter, LayoutInflater inf, boolean  ifMoreSign)
	{
		this(scrollView, parentView, adapter, inf); 
		m_ifUsingMoreSign  =  ifMoreSign;
	}
	
	/**
	 * Rebinds to new views and renders again from index 0: the data reference is kept before
	 * clearAll replaces m_datas, then copied back. Checked flags are reset because setDatas makes
	 * new pairs.
	 */
	public void resetParentView(ScrollView scrollView, ViewGroup parentView)
	{
		m_parentView = parentView;
		m_scrollView = scrollView;
		m_scrollView.setOnTouchListener(m_moveListener);

		//restore the previous status
		List  dataBack = m_datas;
		clearAll();
		setDatas(dataBack);
	}

	View.OnTouchListener  m_moveListener = null;
	
	/**
	 * Re-renders restoreDatas from index 0 up to m_startItem plus 20, then scrolls by the saved
	 * item height times m_startItem; both are read before setDatas re-measures them. Example:
	 * height 50, top item 30, 100 items: rows 0 to 49 render and the scroll moves 1500 pixels.
	 */
	public void  restoreListView(ScrollView scrollView, ViewGroup parentView, List   restoreDatas)
	{
		m_parentView = parentView;
		m_scrollView = scrollView;
		m_scrollView.setOnTouchListener(m_moveListener);


		clearAll();
		float itemSize = m_itemSize;
		int startItem  = m_startItem;
		
		int end = m_startItem+m_startSpan;
		if(end>=restoreDatas.size())
		{
			end = restoreDatas.size();
		}
		
		int start;
		if( end - m_startSpan < 0)
		{
			start = 0;
		}
		else
		{
			start = 0;
		}
		
		
		
		
		setDatas(restoreDatas, start, end);
		
		UIFUtilManager.scrollBy(m_scrollView, (int)(itemSize*(start+startItem) ));	
	}
	
	
	/**
	 * Re-renders the previous window, read before clearAll zeroes it. The end is cut to the list
	 * size, and a list of 20 or fewer items ends at its size. Example: window 20 to 60 with 45
	 * items renders rows 20 to 44.
	 */
	public void  restoreListViewWithScroll(ScrollView scrollView, ViewGroup parentView, List  restoreDatas)
	{
		m_parentView = parentView;
		m_scrollView = scrollView;
		m_scrollView.setOnTouchListener(m_moveListener);

		
		int start = m_startNum;
		int end = m_endNum;
		
		clearAll();
		
		if(end>=restoreDatas.size() || restoreDatas.size()<=m_startSpan)
		{
			end = restoreDatas.size();
		}
		
		setDatas(restoreDatas,start,end);
	
	}
	
	/**
	 * Average item height is measured height over rendered count; the top item is scroll offset
	 * over that height plus m_startNum, rounded. Example: 2000 pixels over 40 items gives 50;
	 * scrollY 1230 with m_startNum 20 gives 24.6 + 20 + 0.5, truncated to 45. With nothing
	 * rendered the height is 0 and the top item is m_startNum.
	 */
	public void  calScrollCurrentStatus()
	{
		if(m_endNum >  m_startNum)
		{
			this.m_itemSize = (float)m_scrollMeasuredHeight / (m_endNum-m_startNum);
		}
		else 
		{
			this.m_itemSize = 0;
		}
		
		if(this.m_itemSize != 0)
		{
			m_startItem = (int)(m_scrollView.getScrollY()/(this.m_itemSize) + m_startNum + 0.5);
		}
		else 
		{
			m_startItem = m_startNum;
		}
	}	
	
	/**
	 * Measures without a size limit so the height follows the content; needed after each change to
	 * rendered rows, since updateListView and calScrollCurrentStatus read it.
	 */
	private void recalScrollMeasuredHeight()
	{
		m_scrollView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		m_scrollMeasuredHeight = m_scrollView.getMeasuredHeight();
		
		calScrollCurrentStatus();	
	}

	protected void updateListView()
	{
		// Runs only while items before m_startNum or past m_endNum remain unrendered.
		if(m_endNum < size() || m_startNum > 0)
		{
			int scrollY = m_scrollView.getScrollY();
			int viewHeight = m_scrollView.getHeight();
			// Within three average rows of the content end. Example: content 2000, view 800, item
			// 50 gives scrollY above 1050 and below 1350.
			if(Math.abs(scrollY+viewHeight-m_scrollMeasuredHeight) < (3*m_itemSize))	//when the growing shadow appear
			{
				if(!this.m_ifUsingMoreSign)
				{
					inflateMore();
				}
			}
			else if(scrollY<=0)
			{
				// At the very top, inflateLess renders earlier rows if the window does not start
				// at 0.
				inflateLess();
			}
		}
	}

	/**
	 * Empties data, pairs, views and window; the sign views are dropped so they inflate again for
	 * the current parent.
	 */
	public void clearAll()
	{
		m_datas = new ArrayList();
		m_itemViews = new ArrayList<UIFListItemViewPair>();
		m_parentView.removeAllViews();
		m_moreSignView = null;
		m_emptySignView = null;
		m_startNum = 0;
		m_endNum = 0;
	}

	protected int getMoreSignViewId()
	{
		return -1;
	}
	protected void setMoreSignViewHint(View parent,String hint)
	{
	}
	/**
	 * Only in more-sign mode and while items past m_endNum remain. Removing first means the view
	 * is never added twice and always ends up last.
	 */
	private void showMoreSignView()
	{
		if(this.m_ifUsingMoreSign)
		{
			if(m_endNum < size()){
				View view = getMoreSignView();
				m_parentView.removeView(view);
                int viewSpan = size() - m_endNum;
                String hint = "";
                setMoreSignViewHint(view, hint);

                m_parentView.addView(view);
			}
		}
	}
	
	/**
	 * Inflated once until clearAll; a click removes it and renders the next rows.
	 */
	private View getMoreSignView()
	{
		if(m_moreSignView == null){
			m_moreSignView = m_inflater.inflate(getMoreSignViewId(), null);
			m_moreSignView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					m_parentView.removeView(view);
					inflateMore();
				}});
		}

		return m_moreSignView;
	}
	
	private void removeMoreSignView()
	{
		View view = getMoreSignView();
		m_parentView.removeView(view);
	}
	
	//	setDatas
	public void setDatas(Object alldata[])
	{
		// A null or empty array gives an empty list; rows render from the current m_startNum,
		// which clearAll resets to 0.
		m_datas = new ArrayList();
		if(alldata == null || alldata.length ==0){
		}
		else {
			for(int i=0;i<alldata.length;i++){
				m_datas.add(alldata[i]);
			}
		}

		initView();

		checkEmpty();
		
		showMoreSignView();
		
		recalScrollMeasuredHeight();
	}
	
	//	setDatas
	public void setDatas(List alldata)
	{
		m_datas = new ArrayList();
		if(alldata == null || alldata.size() ==0){
		}
		else {
			for(int i=0;i<alldata.size();i++){
				m_datas.add(alldata.get(i));
			}
		}

		initView();

		checkEmpty();
		
		showMoreSignView();
		
		recalScrollMeasuredHeight();
	}
	
	
	//	setDatas
	public void setDatas(List alldata, int start, int end)
	{
		// Renders exactly [start, end) with no clamping, so end must not exceed the size.
		m_datas = new ArrayList();
		if(alldata == null || alldata.size() ==0){
		}
		else {
			for(int i=0;i<alldata.size();i++){
				m_datas.add(alldata.get(i));
			}
		}

		initView(start, end);

		checkEmpty();
		
		showMoreSignView();
		
		recalScrollMeasuredHeight();
	}
	
	
	/**
	 * Renders up to 20 rows from m_startNum. Example: m_startNum 0 and 7 items render rows 0 to 6
	 * and leave m_endNum at 7.
	 */
	private void initView()
	{
		// New pairs for the new data, so no pair or checked flag of earlier data is kept.
		m_itemViews = new ArrayList<UIFListItemViewPair>();
		for(int i=0;i<size();i++){
			m_itemViews.add(new UIFListItemViewPair());			
		}

		m_parentView.removeAllViews();		
		
		m_endNum = m_startNum;
		
		int start = m_startNum;
		int end = m_startNum + m_addNum;
		if(end > size())
			end = size();
		for(int i=start;i<end;i++){
			setInflate(i);
		}
	}
	
	private void initView(int start, int end)
	{
		// New pairs for the new data, so no pair or checked flag of earlier data is kept.
		m_itemViews = new ArrayList<UIFListItemViewPair>();
		for(int i=0;i<size();i++){
			m_itemViews.add(new UIFListItemViewPair());			
		}

		m_parentView.removeAllViews();		
		
		m_startNum = start;
		m_endNum = start;
		for(int i=start;i<end;i++){
			setInflate(i);
		}
	}
	
	/**
	 * Appends at the bottom, so indexes must arrive in order from m_endNum. Every item but index 0
	 * gets a separator above it; a null separator from the adapter is stored as none.
	 */
	private void setInflate(int index)
	{
		Object data = m_datas.get(index);	
		View seperatorView = null;
		if(index != 0){
			seperatorView = m_adapter.inflateSeperator();
			if(seperatorView != null)
				m_parentView.addView(seperatorView);
		}
		
		View rowView = inflateItem(index);
		rowView.setTag(data);
		
		m_parentView.addView(rowView);
		m_itemViews.get(index).item = rowView;
		m_itemViews.get(index).seperator = seperatorView;
		
		m_endNum ++;
	}
	
	private int getViewSpan()
	{
		return m_endNum-m_startNum;
	}
	
	public void addDatas(List datas)
	{
		for(int i=0; i<datas.size(); i++)
		{
			handleAddData(getSize(),   datas.get(i));
		}
		
        checkEmpty();
		recalScrollMeasuredHeight();
	}
	
	
	public void addData(Object data)
	{
		handleAddData(getSize(),   data);
		
        checkEmpty();
		recalScrollMeasuredHeight();
	}
	
	//	insert(add) data
	public void addData(int index,Object data)
	{
		handleAddData(index, data);
        checkEmpty();
		recalScrollMeasuredHeight();
	}
	
	public void insertData(Object data)
	{
		handleAddData(0, data);
        checkEmpty();
		recalScrollMeasuredHeight();
	}

	/**
	 * Null data is ignored, so both lists keep the same length.
	 */
	private void handleAddData(int index,Object data)
	{
		if(data != null){
			m_datas.add(index,data);
			addView(index);
		}
	}
	
	/**
	 * Inserts the pair before inflating, because inflateItem reads its checked flag. Only an empty
	 * window at index 0, the window start, or a position up to m_endNum gets a view; otherwise
	 * only the data and an empty pair are inserted, and an insert before the window shifts it.
	 */
	private void addView(int index)
	{
		UIFListItemViewPair pair = new UIFListItemViewPair();
		m_itemViews.add(index,pair);
		
		Object data = m_datas.get(index);
		View seperatorView = null;
		
		// Nothing rendered and the insert is at index 0: the row is appended alone, without a
		// separator.
		if(m_startNum == m_endNum && index == 0){
			View rowView = inflateItem(index);
			rowView.setTag(data);
			
			m_parentView.addView(rowView);
			
			pair.item = rowView;
			pair.seperator = null;
			m_endNum ++;
		}else if(index == m_startNum){
			if(index == 0){
				//seperator of the item that follows the new first item
				View nextSeperator = m_adapter.inflateSeperator();
				if(nextSeperator != null)
					m_parentView.addView(nextSeperator,0);
				m_itemViews.get(index+1).seperator = nextSeperator;
			}

			//item
			View rowView = inflateItem(index);
			rowView.setTag(data);
			
			pair.item = rowView;
			m_parentView.addView(rowView,0);
			
			if(index !=0){
				seperatorView = m_adapter.inflateSeperator();
				if(seperatorView != null)
					m_parentView.addView(seperatorView,0);
			}			
			pair.seperator = seperatorView;
			
			m_endNum++;
			
		}else if(index>m_startNum && index<=m_endNum){
			//item position from rootview
			int pos = getChildViewPosition(index-m_startNum);
			
			//seperator
			seperatorView = m_adapter.inflateSeperator();
			if(seperatorView != null)
			m_parentView.addView(seperatorView, pos);
			pair.seperator = seperatorView;
			
			//item
			View rowView = inflateItem(index);
			rowView.setTag(data);
			
			pair.item = rowView;
			// The row goes after its separator; the item that was at index keeps its own separator
			// and follows. Example: window from 0, separators on items 1 and 2, insert at 2: pos
			// 3, separator at 3, row at 4.
			m_parentView.addView(rowView, seperatorView != null ? pos+1 : pos);
			
			m_endNum ++;
		}else if(index < m_startNum){
			// Inserting before the window shifts both ends.
			m_startNum ++;
			m_endNum ++;
		}
	}
	
	//	remove data
	public void removeDatas(List datas)
	{
		for(int i=0; i<datas.size(); i++)
		{
			handleRemoveData(datas.get(i));
		}

        checkEmpty();
		recalScrollMeasuredHeight();
	}
	
	
	public void removeData(Object data)
	{
		handleRemoveData(data);
		
        checkEmpty();
		recalScrollMeasuredHeight();
	}

	/**
	 * Removes both views of the first equal entry. An entry before the window shifts both ends
	 * down; one inside it shrinks the end; one past it leaves the window.
	 */
	private void handleRemoveData(Object data)
	{
		if(data != null){
			int	pos = m_datas.indexOf(data);
			if(pos!=-1){
				UIFListItemViewPair pair = m_itemViews.get(pos);

				if(pair.item!=null) m_parentView.removeView(pair.item);
				if(pair.seperator!=null) m_parentView.removeView(pair.seperator);

				if(pos < m_startNum){
					m_startNum --;
					m_endNum --;
				}else if(pos<m_endNum){
					m_endNum --;
					if(m_endNum <0)
						m_endNum =0;
				}
				
				m_itemViews.remove(pair);
				m_datas.remove(data);
			}
		}
	}
	
	public Object getViewData(int index)
	{
		return m_adapter.getViewData((ViewGroup) m_itemViews.get(index).item);
	}
	
	//reset the data of Item View; the view should be rendered again, later.
	public void resetViewDatas()
	{
		for(int i=m_startNum;i<m_endNum;i++){
			if(m_itemViews.get(i).item !=null)
				m_adapter.resetViewData((ViewGroup) m_itemViews.get(i).item, m_datas.get(i));
		}
	}

	public View getViewByIndex(int index)
	{
		return m_itemViews.get(index).item;
	}

	public View getViewByData(Object data)
	{
		View item = null;
		for(int i=0;i<m_itemViews.size();i++){
			if(isEqual(i,data)){
				item = m_itemViews.get(i).item;
				break;
			}
		}
		return item;
	}

	public int getIndexByData(Object data)
	{
		int i;
		for(i=0;i<size();i++){
			if(isEqual(i,data)){
				break;
			}
		}

		if ( i<size())
			return i;
		else 
			return -1;
	}

	/**
	 * Indexes outside 0 to size-1 are ignored. The tag follows the data because onCheckedChanged
	 * looks items up by tag.
	 */
	public void refreshListItem(int index, Object data)
	{
		if(index < 0 || index>= size())
			return ;

		//replace
		m_datas.remove(index);
		m_datas.add(index,data);
		
		//reset the view
		if(m_itemViews.get(index).item !=null){
			m_adapter.setData(m_itemViews.get(index).item, data);
			m_itemViews.get(index).item.setTag(data);
		}
	}

	/**
	 * Counts one child per rendered item plus one per separator, from the window start. Example:
	 * separators on items 1 and 2 only give position 5 for index 3 of a window starting at 0.
	 */
	private int getChildViewPosition(int index)
	{
		int position = 0;
		for(int i=0;i<index;i++){
			position ++;
			if(m_itemViews.get(m_startNum+i).seperator != null)
				position ++;
		}
		return position;
	}

	/**
	 * Renders up to 20 items before the window, from m_startNum-1 downward. Example: m_startNum 30
	 * renders 29 down to 10 and leaves m_startNum at 10.
	 */
	private void inflateLess()
	{
		if(m_startNum>0){
			int start = m_startNum - m_startSpan;
			if(start<0)
				start = 0;
			for(int i=m_startNum-1; i>=start; i--){
				inflateInsert(i);
			}
		}

		recalScrollMeasuredHeight();
	}
	
	/**
	 * Row then separator both go to child 0, so the separator sits above the row. Scrolling by the
	 * last average height keeps the visible rows in place.
	 */
	private void inflateInsert(int index)
	{
		Object data = m_datas.get(index);
		View rowView = inflateItem(index);
		rowView.setTag(data);
		m_parentView.addView(rowView, 0);
		m_itemViews.get(index).item = rowView;
		
		View seperatorView = null;
		if(index!=0){
			seperatorView = m_adapter.inflateSeperator();
			if(seperatorView != null)
				m_parentView.addView(seperatorView,0);
		}
		m_itemViews.get(index).seperator = seperatorView;
		
		m_startNum --;
		
		UIFUtilManager.scrollBy(m_scrollView, (int)m_itemSize);

	}

	/**
	 * Renders up to 20 items after the window. Example: m_endNum 20 and 45 items render 20 to 39;
	 * the next call renders 40 to 44.
	 */
	private void inflateMore()
	{
		int size = m_datas.size();
		int start = m_endNum;
		int end = m_endNum + m_startSpan;
				
		// In more-sign mode the sign comes off first and goes back after the new rows, so it stays
		// last.
		if(this.m_ifUsingMoreSign)
			removeMoreSignView();
		
		if(start < size)
		{
			if(end > size)
				end = size;
			
			for(int i=start; i<end; i++)
			{
				inflateAppend(i);
			}
		}
		
		showMoreSignView();

		recalScrollMeasuredHeight();
	}
	
	private void inflateAppend(int index)
	{

		View seperatorView = null;
		if(index !=0 ){
			seperatorView = m_adapter.inflateSeperator();
			if(seperatorView != null)
				m_parentView.addView(seperatorView);
		}
		m_itemViews.get(index).seperator = seperatorView;

		Object data = m_datas.get(index);
		View rowView = inflateItem(index);
		rowView.setTag(data);
		m_parentView.addView(rowView);
		m_itemViews.get(index).item = rowView;

		m_endNum ++;
	}

	/**
	 * Applies the stored checked flag so a re-rendered row keeps its state; the pair at index must
	 * already exist.
	 */
	private View inflateItem(int index)
	{
		Object data = m_datas.get(index);
		View view = m_adapter.inflate(data);
		if(m_adapter.isCheckedable())
		{
			m_adapter.setChecked(view, m_itemViews.get(index).checked);
		}
		
		return  view;

	}
	
	@Override
	public void onCheckedChanged(View view, boolean isChecked)
	{
		// In single-check mode, checking an item first clears every checked flag and rendered box.
		if(m_adapter.isSingleChecked())
		{
			if(isChecked)
			{
				for(int i=0; i<m_itemViews.size(); i++)
				{
					if(m_itemViews.get(i).checked)
					{
						setChecked(i,  false);
					}
				}
			}
		}
		
		//record the checked state and mark the input as changed
		Object data = view.getTag();
		// Lookup is by equals on the tag, so an equal earlier entry takes the flag.
		int index = getIndexByData(data);
		if(index != -1)
		{
			this.m_itemViews.get(index).checked = isChecked;
		}
		setChanged();
	}
	
	/**
	 * Nothing happens when no body fragment is found from the scroll view.
	 */
	private void setChanged()
	{
		UIFBodyFragment  b =  UIFUtilManager.getBodyFragmentByView(m_scrollView);
		if(b!=null)
		{
			b.setInputChanged();
		}
	}

	/**
	 * Checked data in list order, unrendered items included; empty when the adapter does not
	 * support checking.
	 */
	public List  getCheckedData()
	{
		List  out = new ArrayList();
		if(m_adapter.isCheckedable())
		{
			for(int i=0; i<this.size(); i++)
			{
				if(this.m_itemViews.get(i).checked)
				{
					out.add(m_datas.get(i));
				}
			}
		}
		
		return out;
	}
	
	private void setChecked(int index,  boolean checked)
	{
		UIFListItemViewPair  item  =  m_itemViews.get(index);
		item.checked  =  checked;
		if(item.item != null)   m_adapter.setChecked(item.item, checked);
	}
	
	public int   getCheckedNum()
	{
		return getCheckedData().size();
	}
	
	public void  checkAll()
	{
		for(int i=0; i<m_itemViews.size(); i++)
		{
			m_itemViews.get(i).checked = true;
			if(m_itemViews.get(i).item != null)   m_adapter.setChecked(m_itemViews.get(i).item, true);
		}
	}
	
	public void  unCheckAll()
	{
		for(int i=0; i<m_itemViews.size(); i++)
		{
			m_itemViews.get(i).checked = false;
			if(m_itemViews.get(i).item != null)   m_adapter.setChecked(m_itemViews.get(i).item, false);
		}
	}

	private void checkEmpty()
	{
	}

	public void setVisibility(int vis)
	{
		m_scrollView.setVisibility(vis);
	}
	public int getVisibility()
	{
		return m_scrollView.getVisibility();
	}
	
	/**
	 * Returns the list held here, not a copy; changing it directly leaves m_itemViews and the rows
	 * out of step.
	 */
	public List getDataList()
	{
		return m_datas;
	}
	
	public ViewGroup getRootView()
	{
		return m_scrollView;
	}
	
	public int getSize()
	{
		return m_datas.size();
	}
	
	public int size()
	{
		return m_datas.size();
	}

	private boolean isEqual(int index, Object data)
	{
		return m_datas.get(index).equals(data);
	}
}
