/*
 * Static entry points for the open courses channel, called from OpenCourseMutualHelper and
 * OpenCoursesComponent. Init and destroy calls pass to OpenCoursesInitHelper. dispatchChannelEvent
 * turns the ele_config and mutual_location events into EventBus posts. goPage and getPage map cmp
 * page addresses to OpenCourseActivity, and goPage hands other pages to the course module.
 */
package com.nd.sdp.android.opencourses;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.sdp.android.opencourses.common.AppFactoryConf;
import com.nd.sdp.android.opencourses.view.OpenCourseFragment;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;

public class OpenCourseHelper {

    private final static String OPEN_COURSE = "e-mutual-open-class-new";

    private final static String CMP = "cmp";
    private final static String PLUGIN_OPEN_COURSES = "com.nd.sdp.component.open-courses";
    private final static String PAGE_OPEN_COURSES_MAIN = "main";
    private final static String PLUGIN_ELEARNING = "com.nd.hy.elearning";
    private final static String PAGE_ELEARNING = "eopencourses";

    public static void onInitChannel(Context context, ProtocolConstant.ENV_TYPE envType){

        OpenCoursesInitHelper.initBuild(context, envType);
    }

    public static void afterInitChanel(Context context, ProtocolConstant.ENV_TYPE envType,ComponentBase componentBase){

        OpenCoursesInitHelper.afterInit(context, envType, componentBase);
    }

    public static void onDestroyChannel(){

        OpenCoursesInitHelper.getHelper().destroy();
    }

    public static void dispatchChannelEvent (Context context, String eventName, MapScriptable data){

        // A switch on a String throws NullPointerException for a null eventName; unknown names do
        // nothing.
        switch (eventName){
            case "ele_config":{

                String key = "";

                // The value must be a String or the cast fails; when the key is absent, key stays
                // empty and only a warning is logged.
                if(data != null && data.containsKey("e_cnf_key")){

                    key = (String)data.get("e_cnf_key");
                    AppFactoryConf.setAppKey(key);

                }
                else{
                    Logger.w("OpenCourseHelper",String.format("ele_config return key:[%s]",key));
                }

                // Posted whether or not a key arrived, so listeners waiting for the key are always
                // notified.
                EventBus.postEvent("EVENT_TAG_KEY_RETURN");
            }
            break;
            case "mutual_location":{
                    // Only the eopencourses item is handled. An absent id, or one present with a
                    // null value, stays null.
                    if(data != null && "eopencourses".equals(data.get("e-mutual-item-key"))){

                        String tagId = null;
                        String typeId = null;

                        if (data != null && data.containsKey("TAG_ID")) {
                            tagId = data.get("TAG_ID") != null ? String.valueOf(data.get("TAG_ID")) : null;
                        }

                        if (data != null && data.containsKey("TYPE_ID")) {
                            typeId = data.get("TYPE_ID") != null ? String.valueOf(data.get("TYPE_ID")) : null;
                        }

                        // Values become text through String.valueOf; for example, TAG_ID 12 with
                        // no TYPE_ID gives {"12", null}, with the tag id at index 0 and the type
                        // id at index 1.
                        EventBus.postEvent("OPEN_COURSE_JUMP_TAG_FILTER", new String[]{tagId, typeId});
                    }
            }
            break;
        }
    }

    public static Fragment getChannelFragment(String name){

            // The name is not used; each call returns a new fragment.
            return OpenCourseFragment.newInstance();
    }

    public static boolean goPage(Context context, PageUri pageUri){

        // Calls getProtocol().equals, so a PageUri with a null protocol throws
        // NullPointerException.
        if(pageUri != null && pageUri.getProtocol().equals(CMP)){

           switch (pageUri.getPlugin()){
               case PLUGIN_OPEN_COURSES : {

                   // A page name that does not match breaks out of the switch and falls through to
                   // the course module below.
                   if(PAGE_OPEN_COURSES_MAIN.equals(pageUri.getPageName())) {

                       goOpenCoursesMain(context);
                       return true;
                   }

               }
               break;
               case PLUGIN_ELEARNING : {

                   // Example: protocol cmp, plugin com.nd.hy.elearning and page eopencourses open
                   // the same main screen as the open-courses main page.
                   if(PAGE_ELEARNING.equals(pageUri.getPageName())){

                       goOpenCoursesMain(context);
                       return true;
                   }

               }
               break;
           }
       }

       // Other pages, e.g. the course pages under the URL base afterInit hands to the course module,
       // go to the course module. False means no activity was started.
       return pageUri != null && CourseLaunchUtil.goPage(context, pageUri);
    }

    private static void goOpenCoursesMain(Context context){

        Intent intent = new Intent(context,OpenCourseActivity.class);

        // Lets the activity start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static PageWrapper getPage(Context context, PageUri pageUri) {

        if(pageUri != null && pageUri.getProtocol().equals(CMP)){
            // Only the open-courses main page maps to a PageWrapper; the elearning eopencourses
            // page that goPage accepts returns null here.
            if(PLUGIN_OPEN_COURSES.equals(pageUri.getPlugin())){
                if(PAGE_OPEN_COURSES_MAIN.equals(pageUri.getPageName())) {

                   return new PageWrapper(OpenCourseActivity.class.getName());
                }
            }
        }

        return null;
    }
}
