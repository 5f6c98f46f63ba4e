/*
 * Tracks activated lazy entities in a single shared LRU queue. Activating an entity moves it to
 * the tail, and the entity at the head is hibernated once the queue grows too large. releaseAll
 * hibernates every entity and forgets them all.
 */
package com.melvalor.android.engine.entity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 手机UI引擎框架的休眠对象管理类
 * 
 * 
 */
/**
 * @see UIFLazyEntity
 * 
 *      休眠对象管理类采用LRU（最小近期使用）的方法，并且LRU的大小暂时由程序决定
 */
public class UIFLazyEntityManager {

	/**
	 * 本访问类的唯一实例
	 */
	private static UIFLazyEntityManager m_manager = null;

	/**
	 * LRU列表
	 */
	private Queue<UIFLazyEntity> m_pools = null;

	/**
	 * LRU的大小
	 */
	private int m_cachedSize = 10;

	/**
	 * 构造函数，初始化相应的缓存池
	 */
	private UIFLazyEntityManager() {
		m_pools = new LinkedList<UIFLazyEntity>();

	}

	/**
	 * 获取管理类的实例
	 * 
	 * @return 管理类实例
	 */
	public static UIFLazyEntityManager getInstance() {
		if (m_manager == null) {
			m_manager = new UIFLazyEntityManager();
		}
		return m_manager;
	}

	/**
	 * 激活休眠对象，涉及到LRU的变化
	 * @param entity 被激活的休眠对象
	 */
	public void addActiveEntity(UIFLazyEntity entity) {
		
		//如果该休眠对象已经在LRU列表中，则改变其被使用的顺序（即把该对象放到列表的尾部）
		m_pools.remove(entity);
		// Removing first keeps each entity listed only once; remove uses equals, so an entity that
		// is activated again moves to the tail.
		m_pools.add(entity);

		//当LRU列表的大小达到缓存大小之后，从列表里弹出顶部对象
		if (m_pools.size() >= m_cachedSize) {
			// With a size of 10, adding the tenth entity evicts the oldest, so at most nine stay
			// listed after each activation.
			UIFLazyEntity e = m_pools.poll();
			if (e != null) {
				e.hibernate();
			}
		}

	}

	/**
	 * 释放所有的休眠对象缓存
	 */
	public void releaseAll() {
		// Hibernates every listed entity and empties the list.
		Iterator<UIFLazyEntity> entities = m_pools.iterator();
		while (entities.hasNext()) {
			UIFLazyEntity entity = entities.next();
			entity.hibernate();
		}
		m_pools.clear();
	}

}
