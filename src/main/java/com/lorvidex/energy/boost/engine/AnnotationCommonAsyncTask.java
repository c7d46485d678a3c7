/*
 * Runs an Action's runAndWait on an AsyncTask executor thread and hands the outcome, on the main
 * thread, to public methods of any listener object whose WhenSuccess or WhenError annotation names
 * the action's class. doInBackground turns a thrown exception into the return value, and
 * onPostExecute splits it back into success or error. Matching methods are looked up by reflection
 * on each delivery and invoked through callMethod, which prints reflection failures and swallows
 * them.
 */
package com.lorvidex.energy.boost.engine;

import android.os.AsyncTask;

import com.lorvidex.energy.boost.annotations.WhenError;
import com.lorvidex.energy.boost.annotations.WhenSuccess;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AnnotationCommonAsyncTask<T> extends AsyncTask<Void, Void, T>
{
    private Action<T> action;
    private Object listener;

    /**
     * Create an instance of AnnotationCommonAsyncTask, specifying action and listener
     * 
     * @param theAction the Action to be executed
     * @param theListener the listener whose annotated methods receive the success or error
     */
    public AnnotationCommonAsyncTask(Action<T> theAction, Object theListener)
    {
        this.action = theAction;
        this.listener = theListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T doInBackground(Void... params)
    {
        Object result = null;
        try
        {
            // Any exception is caught and returned as the result, so nothing propagates out of the
            // background thread.
            result = action.runAndWait();
        }
        catch(Exception e)
        {
            result = e;
        }

        // The cast is unchecked under erasure, so an Exception passes through here typed as T
        // without a ClassCastException.
        return (T)result;
    }

    @Override
    public void onPostExecute(T result)
    {
        // A null result counts as success, and a returned Exception object is routed to the error
        // methods just like a thrown one.
        if(result == null)
        {
            callSuccessMethod(null);
        }
        else if(result instanceof Exception)
        {
            callErrorMethod((Exception)result);
        }
        else
        {
            callSuccessMethod(result);
        }
    }

    @SuppressWarnings("unchecked")
    private void callSuccessMethod(T result)
    {
        if(listener != null)
        {
            ArrayList<Method> methods = getMethodWithAnnotation(listener, WhenSuccess.class);
            for(Method method : methods)
            {
                Annotation annotation = method.getAnnotation(WhenSuccess.class);
                Class<?>[] onActions = ((WhenSuccess)annotation).onAction();
                for (Class<?> theClass : onActions)
                {
                    // Matching compares exact classes, so an annotation that names only a
                    // superclass of the action does not match.
                    if (theClass.equals(action.getClass()))
                    {
                        // A null result invokes a one-parameter success method with null, and a
                        // method without parameters with no arguments.
                        if (result != null)
                        {
                            callMethod(method, listener, result);
                        }
                        else
                        {
                            callMethod(method, listener, (Object[])null);
                        }
                        // Stops after the first match, so other success methods naming the same
                        // action are skipped.
                        return;
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void callErrorMethod(Exception exception)
    {
        if(listener != null)
        {

            ArrayList<Method> methods = getMethodWithAnnotation(listener, WhenError.class);
            for (Method method : methods)
            {
                Annotation annotation = method.getAnnotation(WhenError.class);
                Class<?>[] onActions = ((WhenError) annotation).onAction();
                for (Class<?> theClass : onActions)
                {
                    // Unlike the success path there is no return, so every error method naming
                    // this action's class is invoked.
                    if (theClass.equals(action.getClass()))
                    {
                        callMethod(method, listener, exception);
                    }
                }
            }
        }
    }

    private void callMethod(Method method, Object theObject, Object parameter)
    {
        try
        {
            if (parameter == null)
            {
                // An array of nulls sized to the parameter count lets one call serve both a method
                // with no parameters and a method with one.
                method.invoke(theObject, new Object[method.getParameterTypes().length]);
            }
            else
            {
                method.invoke(theObject, parameter);
            }
        }

        catch(IllegalAccessException e)
        {
            // Failures from reflection or from the listener method itself are printed and not
            // rethrown, so one failing method does not stop the loop in callErrorMethod.
            e.printStackTrace();
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch(InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Method> getMethodWithAnnotation(Object theWeakListener, Class<?> annotation)
    {
        Object localObject= theWeakListener;

        // Get the methods
        Method[] methods = localObject.getClass().getMethods();

        // Iterate over them
        ArrayList<Method> methodsArray = new ArrayList<Method>();
        // getMethods returns only public methods, inherited ones included, so annotated private or
        // protected listener methods are never found.
        for (Method method : methods)
        {
            // Keep the methods carrying the annotation
            if (method.isAnnotationPresent((Class) annotation))
            {
                methodsArray.add(method);
            }
        }
        return methodsArray;
    }
}
