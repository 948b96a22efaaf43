/*
 * Numbers each native-to-script callback and keeps NativeMethodNameList as a table of names
 * indexed by those numbers. For example, NativeMethodNameList[7] is "line_onLoginEvent", and index
 * 0 stays null.
 */
package com.syviria.beans;

public class NativeMethodType {

    public final static int facebook_onLoginEvent = 1;


    /**
     * The constants run from 1 to 7 without gaps. A gap or a reordering would make a constant
     * index the wrong name or fall past the end of the array.
     */
    public final static int googleplay_onQuerySkuDetailsEvent = 2;
    public final static int googleplay_onPurchasesEvent = 3;
    public final static int googleplay_onCachePurchaseTokenEvent = 4;
    public final static int googleplay_onVerityCachePurchasesEvent = 5;
    public final static int googleplay_onUnFinishConsumeEvent = 6;
    

    public final static int line_onLoginEvent = 7;

    
    //注意！！ 这里是静态注册录取所有需要调用js的函数的的函数名的集合
    //如果下次添加了新的js调用函数，则应先在上面添加常量表示，再保存到这个数组里，
    //保存时的顺序应保持和常量一致。保证最后输出到js的值是对应的
    //也就是说，这个集合里第某一项，和常量表示的该函数对应的下标应该总是一致的
    public static final String[] NativeMethodNameList={
            null,//第0位保留，因为常量都是从1开始的。0用来表示无意义
            "facebook_onLoginEvent",

            
            "googleplay_onQuerySkuDetailsEvent",
            "googleplay_onPurchasesEvent",
            "googleplay_onCachePurchaseTokenEvent",
            "googleplay_onVerityCachePurchasesEvent",
            "googleplay_onUnFinishConsumeEvent",

            
            "line_onLoginEvent",
    };
}
