package com.selletor;

import android.content.Context;

import java.lang.reflect.Field;

import com.daltato.service.LocalizerService;

public class ServiceConfig extends RuntimeConfig {
	public final Context context;
	private boolean overrideEnabled;
	private final Class<?>[] declaredInnerClasses;
	private final Class<?> configClass;
	
  /**
   * Initializes a new config with a given context and a resource class.
   * Override values are looked up in the inner classes of the given class,
   * and only in debuggable builds.
   * 
   * @param context
   *          The runtime context.
   * @param configClass
   *          The resource class holding the override ids.
   */
  protected ServiceConfig(Context context, Class<?> configClass) {
  	this.context = context;
	  this.configClass = configClass;
    // Read once here. lookupResourceId matches resource types such as "string" against these
    // classes' simple names.
    declaredInnerClasses = configClass.getDeclaredClasses();
    if (context == null) {
      log.error("Attempt to create runtime configuration without a valid context");
      overrideEnabled = false;
    } else {
    	// Overrides are allowed only in debuggable builds, and a null context turns them off.
    	overrideEnabled = AndroidUtil.isDebuggable(context);
    }
  }
  
	protected ServiceConfig(Context context) {
		this(context, DefaultConfig.class);
	}

	public ServiceConfig() {
		this(LocalizerService.getInstance());
	}
	
  /**
   * Returns the static int field with this name from the inner class of configClass named by type.
   * A null context raises IllegalAccessException, disabled overrides or an unknown type raise
   * IllegalArgumentException, and a missing field raises NoSuchFieldException.
   */
  private int lookupResourceId(String type, String name)
  		throws NoSuchFieldException, IllegalAccessException {
    if (context == null) {
      throw new IllegalAccessException(
          "Not running in service - not allowed to override values");
    }
    if (overrideEnabled) {
	    // Find the inner class for the resource type and read the id field
	    for (Class<?> clazz : declaredInnerClasses) {
	      if (type.equals(clazz.getSimpleName())) {
	        Field f = clazz.getField(name);
	        return f.getInt(null);
	      }
	    }
    }
    throw new IllegalArgumentException("Cannot find '" + name + "' in '"
        + configClass.getName() + "." + type + "'");
  }

	/**
	 * Returns null after any of the three lookup failures, meaning no override.
	 */
	protected String getOverrideString(String name) {
	  String result = null;
		try {
	    int resourceId = lookupResourceId("string", name);
	    result = context.getString(resourceId);
    } catch (NoSuchFieldException e) {
      log.trace("No override specified for {}, using default value",
      		name);
    } catch (IllegalAccessException e) {
      log.warn("Got {} trying to lookup {}",
          String.valueOf(e), name);
    } catch (IllegalArgumentException e) {
      log.trace("Cannot find string override for {}", name);
    }
		return result;
	}

	@Override
  protected <V> V getValue(Key<V> key) {
    // When no override is found, key.parse receives null.
    return key.parse(getOverrideString(key.name));
	}

	@Override
  protected boolean isProduction() {
		return false;
	}

	@Override
  protected boolean isValid() {
		return (context != null);
	}
}
