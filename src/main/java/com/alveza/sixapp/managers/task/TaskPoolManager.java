/*
 * Process-wide registry that maps pool names to task pools, reached through a lazily created
 * singleton. The default and guide pools exist from class load. Any other pool is created the
 * first time a task naming it is added. Every instance method is synchronized, and each push or
 * successful pop is followed by an observer notification on the same pool.
 */
package com.alveza.sixapp.managers.task;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TaskPoolManager {
    private static volatile TaskPoolManager instance;
    /**
     * The map is static, so it is filled before getInstance can run and is shared by every
     * instance.
     */
    private static Map<String,BaseTaskPool> pools;

    static {
        pools=new HashMap<>();
        pools.put(TaskPoolName.DEFAULT, new BaseTaskPool() {
            @Override
            public String getName() {
                return TaskPoolName.DEFAULT;
            }
        });
        pools.put(TaskPoolName.GUIDE_POOL, new BaseTaskPool() {
            @Override
            public String getName() {
                return TaskPoolName.GUIDE_POOL;
            }
        });
    }
    public static TaskPoolManager getInstance() {
        if (instance == null) {
            synchronized(TaskPoolManager.class) {
                if (instance == null) {
                    instance = new TaskPoolManager();
                }
            }
        }
        return instance;
    }
    public synchronized<T extends BaseTask> void addTask(T task){
        if(task==null){
            return;
        }
        String name=task.getPoolName();
        // Because a custom pool is created here, observers can register for it only after its
        // first task has arrived, since addObserver ignores unknown names.
        if(!pools.containsKey(name)){
            pools.put(name, new BaseTaskPool() {
                @Override
                public String getName() {
                    return name;
                }
            });
        }
        if(pools.containsKey(name)){
            pools.get(name).push(task);
            pools.get(name).notifyObservers(task,true);
        }
    }
    public synchronized void popDefaultTask(){popTask(TaskPoolName.DEFAULT);}

    public synchronized<T extends BaseTask> void popTask(String poolName){
        if(pools.containsKey(poolName)){
            // pop runs the task inside this call, so observers are told afterwards. The result is
            // null only when the pool was empty, and then no notification follows.
            BaseTask task=pools.get(poolName).pop();
            if(task!=null){
                pools.get(poolName).notifyObservers(task,false);
            }
        }
    }
    public synchronized void removeObserver(String poolName,IPoolChangeObserver observer){
        if(pools.containsKey(poolName)){
            pools.get(poolName).removeObserver(observer);
        }
    }
    public synchronized void clearObservers(String poolName){
        if(pools.containsKey(poolName)){
            pools.get(poolName).removeObserver(null);
        }
    }
    public synchronized void clearPool(String poolName){
        if(pools.containsKey(poolName)){
            pools.get(poolName).clear();
        }
    }
    public synchronized void clearAll(){
        Set<String> keySet=pools.keySet();
        for(String key:keySet){
            clearPool(key);
        }
    }
    public synchronized void addObserver(String poolName,IPoolChangeObserver observer){
        if(pools.containsKey(poolName)){
            pools.get(poolName).addObserver(observer);
        }
    }

}
