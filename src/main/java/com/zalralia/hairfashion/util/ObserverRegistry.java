/*
 * Registry of java.util observers grouped by integer key, with one shared instance. init must run
 * before getInstance, which returns null until then. Observers added under a key share an
 * Observable group that is created on the first add and dropped when its last observer leaves.
 * notifyObservers sends a Message with that key only to that group's observers.
 */
package com.zalralia.hairfashion.util;

import android.util.SparseArray;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 观察者注册表类
 * 
 */
public class ObserverRegistry {

    public static ObserverRegistry getInstance() {
        return instance;
    }

    static class ObserverGroup extends Observable {

        /**
         * setChanged must come first, because Observable does not notify anyone unless it is
         * marked as changed.
         */
        public void dispatch(Object data) {
            setChanged();
            notifyObservers(data);
        }

    }

    public static class Message {
        public int key; // 与observers中的key一致
        public Object data;
    }

    /**
     * 当前单例的唯一实例
     */
    private static ObserverRegistry instance = null;

    private static Lock lock = new ReentrantLock();

    /**
     * 模块内各类观察者集合
     */
    private SparseArray<ObserverGroup> observers;

    /**
     * Repeat calls keep the existing instance.
     */
    public static void init() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new ObserverRegistry();
                }
            } finally {
                lock.unlock();
            }
        }
    }
    
    private ObserverRegistry() {
        observers = new SparseArray<ObserverGroup>();
    }
    
    /**
     * Notifies only the observers under this key, with a Message holding the key and null data.
     * An unknown key does nothing.
     */
    public void notifyObservers(int key) {
        ObserverGroup observerGroup = observers.get(key);
        if (observerGroup != null) {
            Message msg = new Message();
            msg.data = null;
            msg.key = key;
            observerGroup.dispatch(msg);
        }
    }

    public void addObserver(int key, Observer observer) {
        ObserverGroup observerGroup = observers.get(key);
        if (observerGroup == null) {
            observerGroup = new ObserverGroup();
            // append is fastest when keys come in rising order, but it works for any key.
            observers.append(key, observerGroup);
        }
        // Observable ignores an observer that is already in the group, so adding it twice under
        // the same key has no further effect.
        observerGroup.addObserver(observer);
    }

    public void removeObserver(int key, Observer observer) {
        ObserverGroup observerGroup = observers.get(key);
        if (observerGroup != null) {
            // Removing an observer that is not in the group does nothing.
            observerGroup.deleteObserver(observer);
            // The group goes only with its last observer; the others under this key stay.
            if (observerGroup.countObservers() == 0) {
                observers.delete(key);
            }
        }
    }
}
