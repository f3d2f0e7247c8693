package com.amazon.mobile.mash.jungo;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each message to the contract it names. The contracts come from a string array of class
 * names; each class is built with the parameters added before, matched to its constructor by
 * type, and serves the contract its {@link Implements} annotation names, on the class or on one of
 * its supertypes. The message's name is the method that receives the sender and the message.
 */
public class SimpleMessageDispatcher implements MessageDispatcher {
    private static final String TAG = SimpleMessageDispatcher.class.getSimpleName();

    private final List<Object> mParameters = new ArrayList<Object>();
    private final Map<String, Contract> mContracts = new HashMap<String, Contract>();

    /**
     * An object that the contracts' constructors may take.
     */
    public void addParameter(Object parameter) {
        mParameters.add(parameter);
    }

    /**
     * Builds and registers the contracts whose class names the array resource lists.
     */
    public void subscribe(Context context, int contractsArrayId) {
        for (String className : context.getResources().getStringArray(contractsArrayId)) {
            try {
                Contract contract = create(Class.forName(className));
                mContracts.put(contractName(contract.getClass()), contract);
            } catch (ReflectiveOperationException | ClassCastException | IllegalArgumentException e) {
                Log.e(TAG, "Cannot subscribe " + className, e);
            }
        }
    }

    private Contract create(Class<?> type) throws ReflectiveOperationException {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            Object[] arguments = new Object[parameterTypes.length];
            boolean complete = true;
            for (int i = 0; i < parameterTypes.length && complete; i++) {
                arguments[i] = findParameter(parameterTypes[i]);
                complete = arguments[i] != null;
            }
            if (complete) {
                return (Contract) constructor.newInstance(arguments);
            }
        }
        throw new InstantiationException("No constructor of " + type.getName() + " takes the added parameters");
    }

    private Object findParameter(Class<?> type) {
        for (Object parameter : mParameters) {
            if (type.isInstance(parameter)) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * The contract name that the class or its nearest annotated supertype declares.
     */
    static String contractName(Class<?> type) {
        String name = findContractName(type);
        if (name == null) {
            throw new IllegalArgumentException(type.getName() + " names no contract");
        }
        return name;
    }

    private static String findContractName(Class<?> type) {
        if (type == null) {
            return null;
        }
        Implements annotation = type.getAnnotation(Implements.class);
        if (annotation != null) {
            return annotation.value();
        }
        for (Class<?> contractInterface : type.getInterfaces()) {
            String name = findContractName(contractInterface);
            if (name != null) {
                return name;
            }
        }
        return findContractName(type.getSuperclass());
    }

    @Override
    public void dispatch(MessageSender messageSender, MessageEvent event) {
        Contract contract = mContracts.get(event.getType().getContract());
        if (contract == null) {
            Log.w(TAG, "No contract for " + event.getType());
            return;
        }
        try {
            Method method = contract.getClass().getMethod(event.getType().getName(), MessageSender.class, MessageEvent.class);
            method.invoke(contract, messageSender, event);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            Log.w(TAG, "No handler for " + event.getType(), e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Handler of " + event.getType() + " failed", e.getCause());
        }
    }
}
