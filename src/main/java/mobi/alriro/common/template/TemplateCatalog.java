/*
 * Builds a fixed, in-memory catalog of TemplateItem objects split into numbered groups, and
 * returns one group's list on request. The single shared instance is created on the first
 * getInstance call. Its constructor creates and loads every item up front through createTemplate,
 * filling twenty lists. The list at index k-1 holds the items created with image number k, whose
 * JSON paths sit under templates/img_number_k. getTemplates turns a 1-based group id (0 is read as
 * 1) into that list index, getCount reports how many groups exist, and getRes yields null for any
 * index.
 */
package mobi.alriro.common.template;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

/**
 * Implements ItemSource only by reporting a count of groups; the template items themselves are
 * reached through getTemplates, not through getRes.
 */
public class TemplateCatalog  implements ItemSource {

    /**
     * Holds the one catalog for the whole process once getInstance has run; it stays null until
     * then and is never reset in this class.
     */
    private static TemplateCatalog instance;

    /**
     * Creates the catalog on the first call and returns that same object on every later call, so
     * only the first caller's Context is ever used and later arguments are ignored. Because the
     * constructor loads every template, the first call does all of the work (over two hundred
     * items across twenty groups), and later calls are cheap.
     */
    public static TemplateCatalog getInstance(Context context) {
        // The null check and the assignment are not synchronized, so they are only guaranteed to
        // yield a single instance when calls come from one thread.
        if (instance == null) {
            instance = new TemplateCatalog(context);
        }
        return instance;
    }

    /**
     * The Context handed to the constructor; every TemplateItem built by createTemplate receives
     * this same Context.
     */
    private Context context;

    /**
     * Outer list position p is group p+1, for twenty groups in all. Each inner list keeps the
     * order in which its items were added, and getTemplates returns that order unchanged.
     */
    private List<List<TemplateItem>> groups;

    /**
     * Private so that instances can only come from getInstance. Each block below builds one group
     * and appends it to groups, so the order of the blocks fixes the group numbers: the first
     * block becomes index 0, read by getTemplates(1) or getTemplates(0). Moving a block renumbers
     * every group after it.
     */
    private TemplateCatalog(Context context) {
        this.context = context;
        // Created before any block runs, because each block ends by appending its finished list
        // here.
        groups = new ArrayList<>();
        // Group 1: thirty-three items, each created with image number 1 and a path under
        // templates/img_number_1.
        List<TemplateItem> templateItemList = new ArrayList<>();
        // The name, the JSON path and the number are independent arguments. The digits in a name
        // (T1-1) do not match the file number (template30), so neither can be worked out from the
        // other.
        templateItemList.add(createTemplate(context, "T1-1", "templates/img_number_1/template30.json",1));
        templateItemList.add(createTemplate(context, "T1-2", "templates/img_number_1/template31.json",1));
        templateItemList.add(createTemplate(context, "T1-3", "templates/img_number_1/template10.json",1));
        templateItemList.add(createTemplate(context, "T1-4", "templates/img_number_1/template28.json",1));
        templateItemList.add(createTemplate(context, "T1-5", "templates/img_number_1/template42.json",1));
        templateItemList.add(createTemplate(context, "T1-6", "templates/img_number_1/template29.json",1));
        templateItemList.add(createTemplate(context, "T1-7", "templates/img_number_1/template32.json",1));
        templateItemList.add(createTemplate(context, "T1-8", "templates/img_number_1/template40.json",1));
        templateItemList.add(createTemplate(context, "T1-9", "templates/img_number_1/template33.json",1));
        templateItemList.add(createTemplate(context, "T1-10", "templates/img_number_1/template43.json",1));
        templateItemList.add(createTemplate(context, "T1-11", "templates/img_number_1/template39.json",1));
        templateItemList.add(createTemplate(context, "T1-12", "templates/img_number_1/template44.json",1));
        templateItemList.add(createTemplate(context, "T1-13", "templates/img_number_1/template35.json",1));
        templateItemList.add(createTemplate(context, "T1-14", "templates/img_number_1/template41.json",1));
        templateItemList.add(createTemplate(context, "T1-15", "templates/img_number_1/template36.json",1));
        templateItemList.add(createTemplate(context, "T1-16", "templates/img_number_1/template37.json",1));
        templateItemList.add(createTemplate(context, "T1-17", "templates/img_number_1/template38.json",1));
        templateItemList.add(createTemplate(context, "T1-18", "templates/img_number_1/template25.json",1));
        templateItemList.add(createTemplate(context, "T1-19", "templates/img_number_1/template26.json",1));
        templateItemList.add(createTemplate(context, "T1-20", "templates/img_number_1/template27.json",1));
        templateItemList.add(createTemplate(context, "T1-21", "templates/img_number_1/template12.json",1));
        templateItemList.add(createTemplate(context, "T1-22", "templates/img_number_1/template3.json",1));
        templateItemList.add(createTemplate(context, "T1-23", "templates/img_number_1/template5.json",1));
        templateItemList.add(createTemplate(context, "T1-24", "templates/img_number_1/template19.json",1));
        templateItemList.add(createTemplate(context, "T1-25", "templates/img_number_1/template20.json",1));
        templateItemList.add(createTemplate(context, "T1-26", "templates/img_number_1/template1.json",1));
        templateItemList.add(createTemplate(context, "T1-27", "templates/img_number_1/template34.json",1));
        templateItemList.add(createTemplate(context, "T1-28", "templates/img_number_1/template24.json",1));
        templateItemList.add(createTemplate(context, "T1-29", "templates/img_number_1/template6.json",1));
        templateItemList.add(createTemplate(context, "T1-30", "templates/img_number_1/template9.json",1));
        templateItemList.add(createTemplate(context, "T1-31", "templates/img_number_1/template8.json",1));
        templateItemList.add(createTemplate(context, "T1-32", "templates/img_number_1/template4.json",1));
        templateItemList.add(createTemplate(context, "T1-33", "templates/img_number_1/template2.json",1));
        // Appended first, so this list sits at index 0 and is returned for group ids 0 and 1.
        groups.add(templateItemList);

        // Group 2: twenty-nine items with image number 2, read from templates/img_number_2 and
        // stored at index 1.
        List<TemplateItem> templateItemList2 = new ArrayList<>();
        templateItemList2.add(createTemplate(context, "T2-1", "templates/img_number_2/template16.json",2));
        templateItemList2.add(createTemplate(context, "T2-2", "templates/img_number_2/template34.json",2));
        templateItemList2.add(createTemplate(context, "T2-3", "templates/img_number_2/template28.json",2));
        templateItemList2.add(createTemplate(context, "T2-4", "templates/img_number_2/template37.json",2));
        templateItemList2.add(createTemplate(context, "T2-5", "templates/img_number_2/template38.json",2));
        templateItemList2.add(createTemplate(context, "T2-6", "templates/img_number_2/template35.json",2));
        templateItemList2.add(createTemplate(context, "T2-7", "templates/img_number_2/template36.json",2));
        templateItemList2.add(createTemplate(context, "T2-8", "templates/img_number_2/template27.json",2));
        templateItemList2.add(createTemplate(context, "T2-9", "templates/img_number_2/template32.json",2));
        templateItemList2.add(createTemplate(context, "T2-10", "templates/img_number_2/template3.json",2));
        templateItemList2.add(createTemplate(context, "T2-11", "templates/img_number_2/template19.json",2));
        templateItemList2.add(createTemplate(context, "T2-12", "templates/img_number_2/template20.json",2));
        templateItemList2.add(createTemplate(context, "T2-13", "templates/img_number_2/template25.json",2));
        templateItemList2.add(createTemplate(context, "T2-14", "templates/img_number_2/template18.json",2));
        templateItemList2.add(createTemplate(context, "T2-15", "templates/img_number_2/template33.json",2));
        templateItemList2.add(createTemplate(context, "T2-16", "templates/img_number_2/template29.json",2));
        templateItemList2.add(createTemplate(context, "T2-17", "templates/img_number_2/template30.json",2));
        templateItemList2.add(createTemplate(context, "T2-18", "templates/img_number_2/template31.json",2));
        templateItemList2.add(createTemplate(context, "T2-19", "templates/img_number_2/template17.json",2));
        templateItemList2.add(createTemplate(context, "T2-20", "templates/img_number_2/template14.json",2));
        templateItemList2.add(createTemplate(context, "T2-21", "templates/img_number_2/template26.json",2));
        templateItemList2.add(createTemplate(context, "T2-22", "templates/img_number_2/template1.json",2));
        templateItemList2.add(createTemplate(context, "T2-23", "templates/img_number_2/template21.json",2));
        templateItemList2.add(createTemplate(context, "T2-24", "templates/img_number_2/template24.json",2));
        templateItemList2.add(createTemplate(context, "T2-25", "templates/img_number_2/template11.json",2));
        templateItemList2.add(createTemplate(context, "T2-26", "templates/img_number_2/template6.json",2));
        templateItemList2.add(createTemplate(context, "T2-27", "templates/img_number_2/template12.json",2));
        templateItemList2.add(createTemplate(context, "T2-28", "templates/img_number_2/template5.json",2));
        templateItemList2.add(createTemplate(context, "T2-29", "templates/img_number_2/template8.json",2));
        // Stored at index 1, which getTemplates(2) reads as 2 - 1.
        groups.add(templateItemList2);

        // Group 3: twenty-two items with image number 3, stored at index 2. For example,
        // getTemplates(3) returns this list with T3-1 first.
        List<TemplateItem> templateItemList3 = new ArrayList<>();
        templateItemList3.add(createTemplate(context, "T3-1", "templates/img_number_3/template17.json",3));
        templateItemList3.add(createTemplate(context, "T3-2", "templates/img_number_3/template24.json",3));
        templateItemList3.add(createTemplate(context, "T3-3", "templates/img_number_3/template20.json",3));
        templateItemList3.add(createTemplate(context, "T3-4", "templates/img_number_3/template21.json",3));
        templateItemList3.add(createTemplate(context, "T3-5", "templates/img_number_3/template22.json",3));
        templateItemList3.add(createTemplate(context, "T3-6", "templates/img_number_3/template23.json",3));
        templateItemList3.add(createTemplate(context, "T3-7", "templates/img_number_3/template4.json",3));
        templateItemList3.add(createTemplate(context, "T3-8", "templates/img_number_3/template19.json",3));
        templateItemList3.add(createTemplate(context, "T3-9", "templates/img_number_3/template18.json",3));
        templateItemList3.add(createTemplate(context, "T3-10", "templates/img_number_3/template10.json",3));
        templateItemList3.add(createTemplate(context, "T3-11", "templates/img_number_3/template7.json",3));
        templateItemList3.add(createTemplate(context, "T3-12", "templates/img_number_3/template16.json",3));
        templateItemList3.add(createTemplate(context, "T3-13", "templates/img_number_3/template15.json",3));
        templateItemList3.add(createTemplate(context, "T3-14", "templates/img_number_3/template9.json",3));
        templateItemList3.add(createTemplate(context, "T3-15", "templates/img_number_3/template14.json",3));
        templateItemList3.add(createTemplate(context, "T3-16", "templates/img_number_3/template11.json",3));
        templateItemList3.add(createTemplate(context, "T3-17", "templates/img_number_3/template12.json",3));
        templateItemList3.add(createTemplate(context, "T3-18", "templates/img_number_3/template3.json",3));
        templateItemList3.add(createTemplate(context, "T3-19", "templates/img_number_3/template1.json",3));
        templateItemList3.add(createTemplate(context, "T3-20", "templates/img_number_3/template5.json",3));
        templateItemList3.add(createTemplate(context, "T3-21", "templates/img_number_3/template6.json",3));
        templateItemList3.add(createTemplate(context, "T3-22", "templates/img_number_3/template2.json",3));
        // Third append, so index 2.
        groups.add(templateItemList3);

        // Group 4: twenty-seven items with image number 4, stored at index 3. The names run from
        // T4-1 to T4-27, but the list order is the order of these add calls, not the order of the
        // names.
        List<TemplateItem> templateItemList4 = new ArrayList<>();
        templateItemList4.add(createTemplate(context, "T4-1", "templates/img_number_4/template17.json",4));
        templateItemList4.add(createTemplate(context, "T4-2", "templates/img_number_4/template21.json",4));
        templateItemList4.add(createTemplate(context, "T4-3", "templates/img_number_4/template18.json",4));
        templateItemList4.add(createTemplate(context, "T4-4", "templates/img_number_4/template22.json",4));
        templateItemList4.add(createTemplate(context, "T4-5", "templates/img_number_4/template19.json",4));
        // T4-12 comes sixth here, so getTemplates(4).get(5) is T4-12 and not T4-6. Callers that
        // index into the list get this insertion order.
        templateItemList4.add(createTemplate(context, "T4-12", "templates/img_number_4/template10.json",4));
        templateItemList4.add(createTemplate(context, "T4-13", "templates/img_number_4/template9.json",4));
        templateItemList4.add(createTemplate(context, "T4-6", "templates/img_number_4/template20.json",4));
        templateItemList4.add(createTemplate(context, "T4-14", "templates/img_number_4/template5.json",4));
        templateItemList4.add(createTemplate(context, "T4-15", "templates/img_number_4/template2.json",4));
        templateItemList4.add(createTemplate(context, "T4-22", "templates/img_number_4/template24.json",4));
        templateItemList4.add(createTemplate(context, "T4-23", "templates/img_number_4/template25.json",4));
        templateItemList4.add(createTemplate(context, "T4-24", "templates/img_number_4/template26.json",4));
        templateItemList4.add(createTemplate(context, "T4-25", "templates/img_number_4/template27.json",4));
        templateItemList4.add(createTemplate(context, "T4-7", "templates/img_number_4/template1.json",4));
        templateItemList4.add(createTemplate(context, "T4-8", "templates/img_number_4/template12.json",4));
        templateItemList4.add(createTemplate(context, "T4-9", "templates/img_number_4/template13.json",4));
        templateItemList4.add(createTemplate(context, "T4-10", "templates/img_number_4/template14.json",4));
        templateItemList4.add(createTemplate(context, "T4-11", "templates/img_number_4/template16.json",4));
        templateItemList4.add(createTemplate(context, "T4-21", "templates/img_number_4/template23.json",4));
        templateItemList4.add(createTemplate(context, "T4-27", "templates/img_number_4/template29.json",4));
        templateItemList4.add(createTemplate(context, "T4-16", "templates/img_number_4/template3.json",4));
        templateItemList4.add(createTemplate(context, "T4-17", "templates/img_number_4/template4.json",4));
        templateItemList4.add(createTemplate(context, "T4-18", "templates/img_number_4/template6.json",4));
        templateItemList4.add(createTemplate(context, "T4-19", "templates/img_number_4/template7.json",4));
        templateItemList4.add(createTemplate(context, "T4-20", "templates/img_number_4/template8.json",4));
        templateItemList4.add(createTemplate(context, "T4-26", "templates/img_number_4/template28.json",4));
        // Fourth append, so index 3.
        groups.add(templateItemList4);

        // Group 5: seventeen items with image number 5, stored at index 4. As in group 4, the
        // names T5-1 to T5-17 are not added in numeric order.
        List<TemplateItem> templateItemList5 = new ArrayList<>();
        templateItemList5.add(createTemplate(context, "T5-1", "templates/img_number_5/template15.json",5));
        templateItemList5.add(createTemplate(context, "T5-2", "templates/img_number_5/template14.json",5));
        templateItemList5.add(createTemplate(context, "T5-3", "templates/img_number_5/template1.json",5));
        templateItemList5.add(createTemplate(context, "T5-4", "templates/img_number_5/template2.json",5));
        // T5-17 is placed fifth, before T5-5, and T5-16 follows two entries later. List position
        // is set by where each call sits in this block.
        templateItemList5.add(createTemplate(context, "T5-17", "templates/img_number_5/template17.json",5));
        templateItemList5.add(createTemplate(context, "T5-5", "templates/img_number_5/template11.json",5));
        templateItemList5.add(createTemplate(context, "T5-16", "templates/img_number_5/template16.json",5));
        templateItemList5.add(createTemplate(context, "T5-6", "templates/img_number_5/template12.json",5));
        templateItemList5.add(createTemplate(context, "T5-7", "templates/img_number_5/template13.json",5));
        templateItemList5.add(createTemplate(context, "T5-8", "templates/img_number_5/template9.json",5));
        templateItemList5.add(createTemplate(context, "T5-9", "templates/img_number_5/template10.json",5));
        templateItemList5.add(createTemplate(context, "T5-10", "templates/img_number_5/template6.json",5));
        templateItemList5.add(createTemplate(context, "T5-11", "templates/img_number_5/template8.json",5));
        templateItemList5.add(createTemplate(context, "T5-12", "templates/img_number_5/template3.json",5));
        templateItemList5.add(createTemplate(context, "T5-13", "templates/img_number_5/template4.json",5));
        templateItemList5.add(createTemplate(context, "T5-14", "templates/img_number_5/template7.json",5));
        templateItemList5.add(createTemplate(context, "T5-15", "templates/img_number_5/template5.json",5));
        // Fifth append, so index 4.
        groups.add(templateItemList5);

        // Group 6: fifteen items with image number 6, stored at index 5.
        List<TemplateItem> templateItemList6 = new ArrayList<>();
        templateItemList6.add(createTemplate(context, "T6-1", "templates/img_number_6/template11.json",6));
        templateItemList6.add(createTemplate(context, "T6-2", "templates/img_number_6/template12.json",6));
        // T6-14 and T6-15 are placed third and fourth, ahead of T6-3, so this group's list order
        // differs from its name order.
        templateItemList6.add(createTemplate(context, "T6-14", "templates/img_number_6/template14.json",6));
        templateItemList6.add(createTemplate(context, "T6-15", "templates/img_number_6/template15.json",6));
        templateItemList6.add(createTemplate(context, "T6-3", "templates/img_number_6/template13.json",6));
        templateItemList6.add(createTemplate(context, "T6-4", "templates/img_number_6/template1.json",6));
        templateItemList6.add(createTemplate(context, "T6-5", "templates/img_number_6/template10.json",6));
        templateItemList6.add(createTemplate(context, "T6-6", "templates/img_number_6/template8.json",6));
        templateItemList6.add(createTemplate(context, "T6-7", "templates/img_number_6/template3.json",6));
        templateItemList6.add(createTemplate(context, "T6-8", "templates/img_number_6/template7.json",6));
        templateItemList6.add(createTemplate(context, "T6-9", "templates/img_number_6/template9.json",6));
        templateItemList6.add(createTemplate(context, "T6-10", "templates/img_number_6/template2.json",6));
        templateItemList6.add(createTemplate(context, "T6-11", "templates/img_number_6/template4.json",6));
        templateItemList6.add(createTemplate(context, "T6-12", "templates/img_number_6/template5.json",6));
        templateItemList6.add(createTemplate(context, "T6-13", "templates/img_number_6/template6.json",6));
        // Sixth append, so index 5.
        groups.add(templateItemList6);

        // Group 7: eleven items with image number 7, stored at index 6. Here the names T7-1 to
        // T7-11 are added in numeric order.
        List<TemplateItem> templateItemList7 = new ArrayList<>();
        templateItemList7.add(createTemplate(context, "T7-1", "templates/img_number_7/template10.json",7));
        templateItemList7.add(createTemplate(context, "T7-2", "templates/img_number_7/template7.json",7));
        templateItemList7.add(createTemplate(context, "T7-3", "templates/img_number_7/template8.json",7));
        templateItemList7.add(createTemplate(context, "T7-4", "templates/img_number_7/template9.json",7));
        templateItemList7.add(createTemplate(context, "T7-5", "templates/img_number_7/template1.json",7));
        templateItemList7.add(createTemplate(context, "T7-6", "templates/img_number_7/template2.json",7));
        templateItemList7.add(createTemplate(context, "T7-7", "templates/img_number_7/template3.json",7));
        templateItemList7.add(createTemplate(context, "T7-8", "templates/img_number_7/template4.json",7));
        templateItemList7.add(createTemplate(context, "T7-9", "templates/img_number_7/template5.json",7));
        templateItemList7.add(createTemplate(context, "T7-10", "templates/img_number_7/template6.json",7));
        templateItemList7.add(createTemplate(context, "T7-11", "templates/img_number_7/template11.json",7));
        // Seventh append, so index 6.
        groups.add(templateItemList7);

        // Group 8: nine items with image number 8, stored at index 7.
        List<TemplateItem> templateItemList8 = new ArrayList<>();
        templateItemList8.add(createTemplate(context, "T8-1", "templates/img_number_8/template7.json",8));
        // T8-9 is added second, so getTemplates(8).get(1) is T8-9.
        templateItemList8.add(createTemplate(context, "T8-9", "templates/img_number_8/template9.json",8));
        templateItemList8.add(createTemplate(context, "T8-2", "templates/img_number_8/template1.json",8));
        templateItemList8.add(createTemplate(context, "T8-3", "templates/img_number_8/template2.json",8));
        templateItemList8.add(createTemplate(context, "T8-4", "templates/img_number_8/template3.json",8));
        templateItemList8.add(createTemplate(context, "T8-5", "templates/img_number_8/template4.json",8));
        templateItemList8.add(createTemplate(context, "T8-6", "templates/img_number_8/template5.json",8));
        templateItemList8.add(createTemplate(context, "T8-7", "templates/img_number_8/template6.json",8));
        templateItemList8.add(createTemplate(context, "T8-8", "templates/img_number_8/template8.json",8));
        // Eighth append, so index 7.
        groups.add(templateItemList8);

        // Group 9: nine items with image number 9, stored at index 8.
        List<TemplateItem> templateItemList9 = new ArrayList<>();
        templateItemList9.add(createTemplate(context, "T9-1", "templates/img_number_9/template7.json",9));
        templateItemList9.add(createTemplate(context, "T9-2", "templates/img_number_9/template8.json",9));
        templateItemList9.add(createTemplate(context, "T9-3", "templates/img_number_9/template1.json",9));
        templateItemList9.add(createTemplate(context, "T9-4", "templates/img_number_9/template2.json",9));
        templateItemList9.add(createTemplate(context, "T9-5", "templates/img_number_9/template3.json",9));
        templateItemList9.add(createTemplate(context, "T9-6", "templates/img_number_9/template4.json",9));
        templateItemList9.add(createTemplate(context, "T9-7", "templates/img_number_9/template5.json",9));
        templateItemList9.add(createTemplate(context, "T9-8", "templates/img_number_9/template6.json",9));
        templateItemList9.add(createTemplate(context, "T9-9", "templates/img_number_9/template9.json",9));
        // Ninth append, so index 8.
        groups.add(templateItemList9);

        // Group 10: ten items with image number 10, stored at index 9. Here each name's digits
        // match its file number, T10-n using template n.
        List<TemplateItem> templateItemList10 = new ArrayList<>();
        templateItemList10.add(createTemplate(context, "T10-1", "templates/img_number_10/template1.json",10));
        templateItemList10.add(createTemplate(context, "T10-2", "templates/img_number_10/template2.json",10));
        templateItemList10.add(createTemplate(context, "T10-3", "templates/img_number_10/template3.json",10));
        templateItemList10.add(createTemplate(context, "T10-4", "templates/img_number_10/template4.json",10));
        templateItemList10.add(createTemplate(context, "T10-5", "templates/img_number_10/template5.json",10));
        templateItemList10.add(createTemplate(context, "T10-6", "templates/img_number_10/template6.json",10));
        templateItemList10.add(createTemplate(context, "T10-7", "templates/img_number_10/template7.json",10));
        templateItemList10.add(createTemplate(context, "T10-8", "templates/img_number_10/template8.json",10));
        templateItemList10.add(createTemplate(context, "T10-9", "templates/img_number_10/template9.json",10));
        templateItemList10.add(createTemplate(context, "T10-10", "templates/img_number_10/template10.json",10));
        // Tenth append, so index 9.
        groups.add(templateItemList10);

        // Group 11: eight items with image number 11, stored at index 10. Each name's digits match
        // its file number.
        List<TemplateItem> templateItemList11 = new ArrayList<>();
        templateItemList11.add(createTemplate(context, "T11-1", "templates/img_number_11/template1.json",11));
        templateItemList11.add(createTemplate(context, "T11-2", "templates/img_number_11/template2.json",11));
        templateItemList11.add(createTemplate(context, "T11-3", "templates/img_number_11/template3.json",11));
        templateItemList11.add(createTemplate(context, "T11-4", "templates/img_number_11/template4.json",11));
        templateItemList11.add(createTemplate(context, "T11-5", "templates/img_number_11/template5.json",11));
        templateItemList11.add(createTemplate(context, "T11-6", "templates/img_number_11/template6.json",11));
        templateItemList11.add(createTemplate(context, "T11-7", "templates/img_number_11/template7.json",11));
        templateItemList11.add(createTemplate(context, "T11-8", "templates/img_number_11/template8.json",11));
        // Eleventh append, so index 10.
        groups.add(templateItemList11);

        // Group 12: ten items with image number 12, stored at index 11.
        List<TemplateItem> templateItemList12 = new ArrayList<>();
        // T12-1 reads template6 and T12-2 reads template1, so the files shift against the names
        // for the first six entries of this group.
        templateItemList12.add(createTemplate(context, "T12-1", "templates/img_number_12/template6.json",12));
        templateItemList12.add(createTemplate(context, "T12-2", "templates/img_number_12/template1.json",12));
        templateItemList12.add(createTemplate(context, "T12-3", "templates/img_number_12/template2.json",12));
        templateItemList12.add(createTemplate(context, "T12-4", "templates/img_number_12/template3.json",12));
        templateItemList12.add(createTemplate(context, "T12-5", "templates/img_number_12/template4.json",12));
        templateItemList12.add(createTemplate(context, "T12-6", "templates/img_number_12/template5.json",12));
        templateItemList12.add(createTemplate(context, "T12-7", "templates/img_number_12/template7.json",12));
        templateItemList12.add(createTemplate(context, "T12-8", "templates/img_number_12/template8.json",12));
        templateItemList12.add(createTemplate(context, "T12-9", "templates/img_number_12/template9.json",12));
        templateItemList12.add(createTemplate(context, "T12-10", "templates/img_number_12/template10.json",12));
        // Twelfth append, so index 11.
        groups.add(templateItemList12);

        // Group 13: eight items with image number 13, stored at index 12.
        List<TemplateItem> templateItemList13 = new ArrayList<>();
        templateItemList13.add(createTemplate(context, "T13-1", "templates/img_number_13/template1.json",13));
        templateItemList13.add(createTemplate(context, "T13-2", "templates/img_number_13/template2.json",13));
        templateItemList13.add(createTemplate(context, "T13-3", "templates/img_number_13/template3.json",13));
        templateItemList13.add(createTemplate(context, "T13-4", "templates/img_number_13/template4.json",13));
        templateItemList13.add(createTemplate(context, "T13-5", "templates/img_number_13/template5.json",13));
        templateItemList13.add(createTemplate(context, "T13-6", "templates/img_number_13/template6.json",13));
        templateItemList13.add(createTemplate(context, "T13-7", "templates/img_number_13/template7.json",13));
        templateItemList13.add(createTemplate(context, "T13-8", "templates/img_number_13/template8.json",13));
        // Thirteenth append, so index 12.
        groups.add(templateItemList13);

        // Group 14: eight items with image number 14, stored at index 13.
        List<TemplateItem> templateItemList14 = new ArrayList<>();
        templateItemList14.add(createTemplate(context, "T14-1", "templates/img_number_14/template1.json",14));
        templateItemList14.add(createTemplate(context, "T14-2", "templates/img_number_14/template2.json",14));
        templateItemList14.add(createTemplate(context, "T14-3", "templates/img_number_14/template3.json",14));
        templateItemList14.add(createTemplate(context, "T14-4", "templates/img_number_14/template4.json",14));
        templateItemList14.add(createTemplate(context, "T14-5", "templates/img_number_14/template5.json",14));
        templateItemList14.add(createTemplate(context, "T14-6", "templates/img_number_14/template6.json",14));
        templateItemList14.add(createTemplate(context, "T14-7", "templates/img_number_14/template7.json",14));
        templateItemList14.add(createTemplate(context, "T14-8", "templates/img_number_14/template8.json",14));
        // Fourteenth append, so index 13.
        groups.add(templateItemList14);

        // Group 15: eight items with image number 15, stored at index 14.
        List<TemplateItem> templateItemList15 = new ArrayList<>();
        templateItemList15.add(createTemplate(context, "T15-1", "templates/img_number_15/template1.json",15));
        templateItemList15.add(createTemplate(context, "T15-2", "templates/img_number_15/template2.json",15));
        templateItemList15.add(createTemplate(context, "T15-3", "templates/img_number_15/template3.json",15));
        templateItemList15.add(createTemplate(context, "T15-4", "templates/img_number_15/template4.json",15));
        templateItemList15.add(createTemplate(context, "T15-5", "templates/img_number_15/template5.json",15));
        templateItemList15.add(createTemplate(context, "T15-6", "templates/img_number_15/template6.json",15));
        templateItemList15.add(createTemplate(context, "T15-7", "templates/img_number_15/template7.json",15));
        templateItemList15.add(createTemplate(context, "T15-8", "templates/img_number_15/template8.json",15));
        // Fifteenth append, so index 14.
        groups.add(templateItemList15);

        // Group 16: eight items with image number 16, stored at index 15.
        List<TemplateItem> templateItemList16 = new ArrayList<>();
        templateItemList16.add(createTemplate(context, "T16-1", "templates/img_number_16/template1.json",16));
        templateItemList16.add(createTemplate(context, "T16-2", "templates/img_number_16/template2.json",16));
        templateItemList16.add(createTemplate(context, "T16-3", "templates/img_number_16/template3.json",16));
        templateItemList16.add(createTemplate(context, "T16-4", "templates/img_number_16/template4.json",16));
        templateItemList16.add(createTemplate(context, "T16-5", "templates/img_number_16/template5.json",16));
        templateItemList16.add(createTemplate(context, "T16-6", "templates/img_number_16/template6.json",16));
        templateItemList16.add(createTemplate(context, "T16-7", "templates/img_number_16/template7.json",16));
        templateItemList16.add(createTemplate(context, "T16-8", "templates/img_number_16/template8.json",16));
        // Sixteenth append, so index 15.
        groups.add(templateItemList16);

        // Group 17: nine items with image number 17, stored at index 16.
        List<TemplateItem> templateItemList17 = new ArrayList<>();
        templateItemList17.add(createTemplate(context, "T17-1", "templates/img_number_17/template1.json",17));
        templateItemList17.add(createTemplate(context, "T17-2", "templates/img_number_17/template2.json",17));
        templateItemList17.add(createTemplate(context, "T17-3", "templates/img_number_17/template3.json",17));
        templateItemList17.add(createTemplate(context, "T17-4", "templates/img_number_17/template4.json",17));
        templateItemList17.add(createTemplate(context, "T17-5", "templates/img_number_17/template5.json",17));
        templateItemList17.add(createTemplate(context, "T17-6", "templates/img_number_17/template6.json",17));
        templateItemList17.add(createTemplate(context, "T17-7", "templates/img_number_17/template7.json",17));
        templateItemList17.add(createTemplate(context, "T17-8", "templates/img_number_17/template8.json",17));
        templateItemList17.add(createTemplate(context, "T17-9", "templates/img_number_17/template9.json",17));
        // Seventeenth append, so index 16.
        groups.add(templateItemList17);

        // Group 18: five items with image number 18, stored at index 17.
        List<TemplateItem> templateItemList18 = new ArrayList<>();
        templateItemList18.add(createTemplate(context, "T18-1", "templates/img_number_18/template1.json",18));
        templateItemList18.add(createTemplate(context, "T18-2", "templates/img_number_18/template2.json",18));
        templateItemList18.add(createTemplate(context, "T18-3", "templates/img_number_18/template3.json",18));
        templateItemList18.add(createTemplate(context, "T18-4", "templates/img_number_18/template4.json",18));
        templateItemList18.add(createTemplate(context, "T18-5", "templates/img_number_18/template5.json",18));
        // Eighteenth append, so index 17.
        groups.add(templateItemList18);

        // Group 19: five items with image number 19, stored at index 18.
        List<TemplateItem> templateItemList19 = new ArrayList<>();
        templateItemList19.add(createTemplate(context, "T19-1", "templates/img_number_19/template1.json",19));
        templateItemList19.add(createTemplate(context, "T19-2", "templates/img_number_19/template2.json",19));
        templateItemList19.add(createTemplate(context, "T19-3", "templates/img_number_19/template3.json",19));
        templateItemList19.add(createTemplate(context, "T19-4", "templates/img_number_19/template4.json",19));
        templateItemList19.add(createTemplate(context, "T19-5", "templates/img_number_19/template5.json",19));
        // Nineteenth append, so index 18.
        groups.add(templateItemList19);

        // Group 20: five items with image number 20, stored at index 19. This is the highest
        // index, so getTemplates(20) is the largest id that does not throw.
        List<TemplateItem> templateItemList20 = new ArrayList<>();
        templateItemList20.add(createTemplate(context, "T20-1", "templates/img_number_20/template1.json",20));
        templateItemList20.add(createTemplate(context, "T20-2", "templates/img_number_20/template2.json",20));
        templateItemList20.add(createTemplate(context, "T20-3", "templates/img_number_20/template3.json",20));
        templateItemList20.add(createTemplate(context, "T20-4", "templates/img_number_20/template4.json",20));
        templateItemList20.add(createTemplate(context, "T20-5", "templates/img_number_20/template5.json",20));
        // After this append groups.size() is 20, the value getCount returns for the life of the
        // instance, since nothing in this class adds or removes groups later.
        groups.add(templateItemList20);
    }


    /**
     * Builds one fully set up item. Every field the constructor passes is set first, then
     * loadTemplate is called, then the icon type is set. The constructor calls this once per item,
     * so every template is loaded while the instance is being built. Anything loadTemplate throws
     * therefore escapes from the constructor and from the first getInstance call, leaving instance
     * null.
     */
    private TemplateItem createTemplate(Context context, String templateName, String  jsonFileName,int number) {
        TemplateItem item = new TemplateItem();
        item.setContext(context);
        item.setName(templateName);

        // The number passed in is the same value as the group the item is added to, so it matches
        // its group id in getTemplates.
        item.setImageNumber(number);
        item.setJsonFileName(jsonFileName);
        // Called after the context, name, image number and JSON path are set, so all of them are
        // already on the item when loading runs.
        item.loadTemplate();
        // Set after loadTemplate has returned. The constant BaseRes.ImageSource.ASSERT is applied
        // to every item this method creates.
        item.setIconType(BaseRes.ImageSource.ASSERT);
        return item;
    }

    /**
     * Returns the stored inner list itself, not a copy, so a caller that adds, removes or reorders
     * entries changes what every later caller sees for that group. Valid ids are 0 through 20. A
     * negative id or one above 20 makes ArrayList.get throw IndexOutOfBoundsException. For
     * example, getTemplates(4) reads index 3 and returns the twenty-seven group 4 items.
     */
    public List<TemplateItem> getTemplates(int groupId) {
        // An id of 0 is read as group 1, so getTemplates(0) and getTemplates(1) both return index
        // 0, the thirty-three group 1 items. Without this line, 0 would become index -1 and throw.
        if(groupId == 0) groupId = 1;
        // Shifts the 1-based group id onto the 0-based list: id 1 reads index 0, id 20 reads index
        // 19.
        return groups.get(groupId - 1);
    }


    /**
     * Counts groups, not templates. It returns 20 after construction even though the groups hold
     * over two hundred items in total. Callers that need a group's size should use
     * getTemplates(id).size().
     */
    @Override
    public int getCount() {
        return groups.size();
    }

    /**
     * Returns null for every index, including 0 to getCount() - 1, so a caller of this ItemSource
     * must handle a null result; the TemplateItem objects are only reachable through getTemplates.
     */
    @Override
    public BaseRes getRes(int index) {
        return null;
    }

}
