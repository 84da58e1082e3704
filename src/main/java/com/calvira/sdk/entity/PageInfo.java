/*
 * Holds paging state for a list request: the page number starts at 1, each page holds ten items by
 * default, and a generic payload is carried alongside.
 */
package com.calvira.sdk.entity;

public class PageInfo<T> {

    public int current = 1;

    public int size = 10;

    public int total = 0;

    public T list ;
    public int pages=0;

    public boolean isFirstPage() {
        return current <= 1;
    }

    public  boolean isLastPage(){
        // A page is the last when nothing is counted or the pages so far cover the total. For
        // example, a total of 25 with size 10 is last at page 3, since 25 <= 30.
        return total <= 0 || total <= current * size;
    }

    public void nextPage(){
        this.current += 1;
    }

    public  void resetPage(){
        size = 10;
        current =1;
    }
}
