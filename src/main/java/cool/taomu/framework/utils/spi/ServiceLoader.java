/*
 * Finds the provider classes that META-INF/services files list for a service type and creates
 * instances of them on request. Construction reads every matching resource through the class
 * loader and checks that each listed class is a subtype. Each accepted class goes into a static
 * table, keyed by the service name and by its Alias value or simple name. All loaders of the same
 * service share that table, so load adds to earlier entries while reload first clears that
 * service's row. The getters instantiate the stored classes through ReflectUtils with the
 * arguments given at load time, by alias, by position or all together.
 */
package cool.taomu.framework.utils.spi;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import cool.taomu.framework.utils.reflect.ReflectUtils;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public final class ServiceLoader<S> {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceLoader.class);

    /**
     * {@code META-INF/services/} 文件夹具体配置文件名前缀
     */
    private static final String PREFIX = "META-INF/services/";

    /**
     * 加载的服务提供者类型.
     */
    private final Class<S> service;

    /**
     * 加载的服务提供者类全称名.
     */
    private final String name;

    /**
     * 类加载器.
     */
	private final ClassLoader loader;

    /**
     * 构造参数.
     */
    private Object[] args;

    /** 存放所有的服务提供者类（键：类全称名，值：{@link Class})*/
    private final static Table<String, String, Class<?>> providers = HashBasedTable.create();

    /**
     * 加载服务提供者类.
     */
    @SneakyThrows
    private void loadZlass() {
        // The resource name is the prefix plus the binary name of the service type, e.g.
        // META-INF/services/com.x.Api for interface com.x.Api.
        final String className = service.getName();
        final String fullName  = PREFIX + className;
        Enumeration<URL> configs = null;
        if (loader == null) {
            configs = ClassLoader.getSystemResources(fullName);
        } else {
            // getResources returns every resource with that name on the loader's search path, so
            // several jars can each contribute a file.
            configs = loader.getResources(fullName);
        }
        loadZlass(configs);
    }

    /**
     * 加载服务提供者类.
     * @param configs 配置文件地址
     */
	@SneakyThrows
    protected void loadZlass(Enumeration<URL> configs) {
        // Each file is read whole as UTF-8 and split on newlines; trim also removes a trailing
        // carriage return.
        while (configs.hasMoreElements()) {
            URL url = configs.nextElement();
            LOG.info(url.toString());
            // Read through the URL, so a services file inside a jar is read too.
            String content = IOUtils.toString(url, "UTF-8");
            Consumer<String> consumer = it -> {
                try {
                    // With initialize set to false the class is resolved through the constructor's
                    // loader without running its static initializers.
                    Class<?> clazz = Class.forName(it, false, loader);
                    /*
                     * 判断类型是不是子类
                     */
                    boolean notAssignable = !service.isAssignableFrom(clazz);
                    // A non-subtype is logged and not put in the table.
                    if (notAssignable) {
                        LOG.info("类" + it + " 不是 " + this.name + " subtype");
                        return;
                    }
                    /*
                     * 把服务提供者类全称名和提供者类以映射的形式存放.
                     */
                    Alias alias = clazz.getAnnotation(Alias.class);
                    // An Alias with an empty value falls back to the simple name, so an
                    // unannotated com.x.FooImpl is stored under the key FooImpl.
                    if (alias != null && !"".equals(alias.value())) {
                        // A later class with the same key replaces the earlier one in the row, so
                        // the last file read wins.
                        providers.put(this.name, alias.value(), clazz);
                    } else {
                        providers.put(this.name, clazz.getSimpleName(), clazz);
                    }
                } catch (Throwable t) {
                    // Only missing classes are tolerated; any other failure is rethrown unchecked
                    // and aborts construction.
                    if (t instanceof ClassNotFoundException) {
                        LOG.info("类 " + it + " 不存在", t);
                    } else {
                        throw Exceptions.sneakyThrow(t);
                    }
                }
            };
            // Each line is passed to Class.forName without its comment and surrounding whitespace,
            // so a blank or comment-only line gives a ClassNotFoundException, which is logged.
            IterableExtensions.<String>filterNull(ListExtensions.<String, String>map(Arrays.<String>asList(content.split("\n")), it -> it.replaceFirst("#.*", "").trim()))
                .forEach(consumer);
        }
    }

    /**
     * 构造方法.
     */
    private ServiceLoader(Class<S> svc, ClassLoader cl, boolean isReload, Object... args) {
        this.service = Objects.requireNonNull(svc, "class 不能为 null");
        this.name = svc.getName();
        // With a null loader both resource lookup and Class.forName use the system class loader.
        this.loader = ObjectUtils.defaultIfNull(cl, ClassLoader.getSystemClassLoader());
        if (isReload) {
        	// Only this service's row is cleared, leaving other services' providers in the shared
        	// table as they were.
        	providers.row(this.name).clear();
        }
        loadZlass();
        // The arguments are not used during loading, only later when the getters create instances.
        this.args = args;
    }


    /**
     * 根据别名获取对象.
     * @param key 别名
     * @return 获取的对象
     */
    public S get(String key) {
    	// An alias not in the row yields a null class from the table.
    	Class<?> clazz = getZlass(key);
        Object obj = ReflectUtils.newInstance(clazz, args);
        return service.cast(obj);
    }
    
    /**
     * 根据索引获取对象.
     * @param index 索引
     * @return 响应的对象
     */
    public S get(Integer index) {
    	Collection<Class<?>> classes = providers.row(this.name).values();
    	// With no providers this returns null instead of failing, and first() inherits that.
    	if (classes.isEmpty()) {
    		return null;
    	}
        // The index must lie in 0 to size minus 1 or array access throws; positions follow the
        // iteration order of the row map.
        Object obj = ReflectUtils.newInstance(
        		((Class<?>[]) Conversions.unwrapArray(providers.row(this.name).values(), Class.class))[index], args);
        return service.cast(obj);
    }

    /**
     * 获取对象.
     * @return 获取的集合
     */
    public Iterable<S> get() {
        Set<String> keySet = providers.row(this.name).keySet();
        // The mapping is lazy, so each iteration over the result creates new instances for the
        // keys it reaches.
        return IterableExtensions.<String, S>map(keySet, it -> service.cast(ReflectUtils.newInstance(providers.get(this.name, it), args)));
    }

    /**
     * 根据别名获取类型.
     * @param key 别名
     * @return 获取的类型
     */
    public Class<?> getZlass(String key) {
        return providers.get(this.name, key);
    }
    
    /**
     * 获取加载的第一个服务提供者对象
     * @return 实例
     */
    public S first() {
    	return get(0);
    }
    
    /**
     * 获取加载器.
     */
    public static <S> ServiceLoader<S> load(Class<S> service, ClassLoader loader, Object... args) {
        return new ServiceLoader<S>(service, loader, false, args);
    }

    /**
     * 获取加载器.
     */
    public static <S> ServiceLoader<S> load(Class<S> service, Object... args) {
        return ServiceLoader.load(service, Thread.currentThread().getContextClassLoader(),
        		args);
    }
    
    /**
     * 获取加载器.
     */
    public static <S> ServiceLoader<S> load(Class<S> service) {
        // A bare null passed as the varargs argument makes the args field null rather than an
        // empty array.
        return ServiceLoader.load(service, Thread.currentThread().getContextClassLoader(),
        		null);
    }
    /**
     * 重新加载，原加载器的服务提供者类全部删除.
     */
    public static <S> ServiceLoader<S> reload(Class<S> service, ClassLoader loader, Object... args) {
        // Passing true makes the constructor clear this service's earlier entries before reading
        // the files again.
        return new ServiceLoader<S>(service, loader, true, args);
    }

    /**
     * 重新加载，原加载器的服务提供者类全部删除.
     */
    public static <S> ServiceLoader<S> reload(Class<S> service, Object... args) {
        // The calling thread's context class loader is used, as in the matching load method.
        return ServiceLoader.reload(service, Thread.currentThread().getContextClassLoader(),
        		args);
    }
}
