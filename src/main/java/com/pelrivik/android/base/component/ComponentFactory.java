package com.pelrivik.android.base.component;

import android.app.Service;

import com.pelrivik.android.base.component.service.IBatteryProvider;
import com.pelrivik.android.base.component.service.ICleanProvider;
import com.pelrivik.android.base.utils.L;

import java.lang.ref.WeakReference;

/**
 * Registry through which the modules reach each other: the Application registers the cleaner's
 * ICleanProvider and loads the module classes by name (a class implementing IBatteryProvider
 * becomes the battery component); the keep-alive service registers itself with the manager.
 */
public class ComponentFactory {

    private static final ComponentFactory INSTANCE = new ComponentFactory();

    private final ComponentManager componentManager = new ComponentManager();
    private ICleanProvider cleanProvider;
    private IBatteryProvider batteryComponent;

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    /** Instantiates each module class by its name; a missing or broken module is logged and skipped. */
    public void registerModules(String... classNames) {
        for (String className : classNames) {
            try {
                Object module = Class.forName(className).newInstance();
                if (module instanceof IBatteryProvider) {
                    batteryComponent = (IBatteryProvider) module;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                L.e("module " + className, e);
            }
        }
    }

    public void setCleanProvider(ICleanProvider cleanProvider) {
        this.cleanProvider = cleanProvider;
    }

    public void setBatteryComponent(IBatteryProvider batteryComponent) {
        this.batteryComponent = batteryComponent;
    }

    public ICleanProvider getCleanProvider() {
        return cleanProvider;
    }

    public IBatteryProvider getBatteryComponent() {
        return batteryComponent;
    }

    public IBatteryProvider getComponent() {
        return batteryComponent;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    /** Holds the running keep-alive service, for modules that attach work to it. */
    public static class ComponentManager {

        private WeakReference<Service> service = new WeakReference<>(null);

        public void register(Service service) {
            this.service = new WeakReference<>(service);
        }

        public Service getService() {
            return service.get();
        }
    }
}
