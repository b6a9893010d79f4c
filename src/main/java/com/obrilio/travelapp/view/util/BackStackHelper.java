package com.obrilio.travelapp.view.util;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrilio.travelapp.enums.FragmentType;
import com.obrilio.travelapp.view.fragment.CustomFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Обеспечивает операции взаимодействия над фрагментами BackStack's
 */
public class BackStackHelper {
    private FragmentManager fragmentManager;
    private int targetContainerId;
    private boolean backStackCleared;
    private TagManager tagManager = new TagManager();

    /**
     * Возвращает инстанс
     * @param fragmentManager FragmentManager
     * @param targetContainerId идентификатор контейнера, куда будет помещаться фрагмент
     */
    public static BackStackHelper getInstance(FragmentManager fragmentManager, int targetContainerId){
        return new BackStackHelper(fragmentManager, targetContainerId);
    }

    public BackStackHelper(FragmentManager fragmentManager, int targetContainerId) {
        if(fragmentManager == null)
            throw new NullPointerException("fragmentManager must be not null");
        this.fragmentManager = fragmentManager;
        this.targetContainerId = targetContainerId;
    }

    /**
     * @param fragment - добавляемый фрагмент, не null
     * @param itemType - тип фрагмента, не null.
     */
    public void addFragmentToBackStack(CustomFragment fragment, FragmentType itemType){
        if(fragment == null)
            throw new NullPointerException("fragment must be not null");
        if(itemType == null)
            throw new NullPointerException("itemType must be not null");
        String tag = tagManager.createTag(itemType);
        fragmentManager.beginTransaction()
                .add(targetContainerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        Log.i("QQQ", new Date().toString() + "after commitAllowStateLoss");
        backStackCleared = false;
    }

    /**
     * Возвращает количество фрагментов в стеке.
     * Если стек очищен, вернет 0.
     */
    public int getBackStackEntryCount(){
        return backStackCleared ? 0 : fragmentManager.getBackStackEntryCount();
    }

    public boolean isBackStackEmpty(){
        return backStackCleared || fragmentManager.getBackStackEntryCount() == 0;
    }

    public boolean popBackStackImmediate(){
        return fragmentManager.popBackStackImmediate();
    }

    /**
     * Удалить все фрагменты из стека
     */
    public void clearBackStack(){
        backStackCleared = true;
        int count = fragmentManager.getBackStackEntryCount();
        for(int i = 0; i < count; i++){
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Возвращает все фрагменты, имеющие указанный itemType
     */
    public <T extends CustomFragment> List<T> getFragments(FragmentType itemType){
        List<T> result = new ArrayList<>();
        if(isBackStackEmpty()) return result;
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++){
            String tag = fragmentManager.getBackStackEntryAt(i).getName();
            if(tagManager.tagMatchesItemType(tag, itemType)){
                T fragment = (T)fragmentManager.findFragmentByTag(tag);
                result.add(fragment);
            }
        }
        return result;
    }

    /**
     * Проверяет, что верхний Фрагмент в стеке имеет указанный itemType
     * @param itemType тип фрагмента, не null
     */
    public boolean isFragmentOnTop(FragmentType itemType){
        if(itemType == null)
            throw new NullPointerException("itemType must be not null");
        if(isBackStackEmpty()) return false;
        FragmentManager.BackStackEntry topEntry = getTopBackStackEntry();
        return tagManager.tagMatchesItemType(topEntry.getName(), itemType);
    }

    /**
     * Возвращает фрагмент, расположенный на верхнем уровне стека
     */
    public <T extends CustomFragment> T getTopFragment(){
        if(isBackStackEmpty()) return null;
        FragmentManager.BackStackEntry entry = getTopBackStackEntry();
        return (T)fragmentManager.findFragmentByTag(entry.getName());
    }

    public <T extends CustomFragment> T getFragmentAt(int index){
        ensureIndexValid(index);
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index);
        T fragment = (T)fragmentManager.findFragmentByTag(entry.getName());
        return fragment;
    }

    /**
     * Возвращает вхождение в стеке под индексом index
     */
    public FragmentManager.BackStackEntry getBackStackEntryAt(int index){
        ensureIndexValid(index);
        return fragmentManager.getBackStackEntryAt(index);
    }


    private void ensureIndexValid(int index){
        if(index < 0 || index > fragmentManager.getBackStackEntryCount()-1)
            throw new IndexOutOfBoundsException("invalid index: " + index + ", entry count: " +
                    fragmentManager.getBackStackEntryCount());
    }

    /**
     * Возвращает самое верхнее вхождение в стеке
     */
    public FragmentManager.BackStackEntry getTopBackStackEntry(){
        int count = fragmentManager.getBackStackEntryCount();
        return fragmentManager.getBackStackEntryAt(count-1);
    }

    public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener){
        fragmentManager.addOnBackStackChangedListener(listener);
    }

    public void removeOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener){
        fragmentManager.removeOnBackStackChangedListener(listener);
    }

    /**
     * Возвращает все фрагменты, добавленные в FragmentManager
     * (даже если они не отображены на экране). Если в менеджере нет фрагментов, вернет пустой список.
     */
    public List<CustomFragment> getFragments(){
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments == null) return Collections.emptyList();
        List<CustomFragment> customFragments = new ArrayList<>();
        for(Fragment fragment : fragments){
            if(fragment == null) continue;
            customFragments.add((CustomFragment)fragment);
        }
        return customFragments;
    }

    public <T extends CustomFragment> T findFirstFragment(FragmentType itemType){
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++){
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
            if(tagManager.tagMatchesItemType(entry.getName(), itemType)){
                T fragment = (T)fragmentManager.findFragmentByTag(entry.getName());
                return fragment;
            }
        }
        return null;
    }

    public void popFragmentsOnTopOf(FragmentType itemType){
        if(!isFragmentInBackStack(itemType)) return;
        while(true){
            if(isFragmentOnTop(itemType)) break;
            fragmentManager.popBackStackImmediate();
        }
    }

    public boolean isFragmentInBackStack(FragmentType itemType){
        return findFirstFragment(itemType) != null;
    }

    /**
     * Фабрика тегов
     */
    private static class TagManager {
        private static final String TAG_SEPARATOR = "\u0000";
        private long lastUsedId = 0;

        TagManager(){

        }

        /**
         * Возвращает новый уникальный идентифкатор
         */
        private long getNextId(){
            return lastUsedId++;
        }

        /**
         * Создает уникальный тег для объекта с указанным itemType
         * @param itemType itemType
         * @throws NullPointerException в случае null itemType
         * @return создный тег
         */
        public String createTag(FragmentType itemType){
            if(itemType == null)
                throw new NullPointerException("itemType must be not null");
            return itemType.name() + TAG_SEPARATOR + getNextId();
        }

        /**
         * Преобразует тег, созданный в #createTag(FragmentType) в соответствующий itemType
         * @param tag tag
         * @throws NullPointerException в случае null tag
         */
        public FragmentType convertTagToItemType(String tag){
            if(tag == null)
                throw new NullPointerException("tag must be not null");
            String[] splittedTag = tag.split(TAG_SEPARATOR);
            if(splittedTag.length != 2)
                throw new IllegalArgumentException("the tag " + tag + " is not supported by this manager");
            return FragmentType.valueOf(splittedTag[0]);
        }

        /**
         * Проверяет, что tag соответствует указанному itemType
         * @param itemType itemType
         * @throws NullPointerException в случае null itemType
         */
        public boolean tagMatchesItemType(String tag, FragmentType itemType){
            if(itemType == null)
                throw new NullPointerException("itemType must be not null");
            return convertTagToItemType(tag) == itemType;
        }
    }
}
