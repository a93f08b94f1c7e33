/*
 * Takes a one-time snapshot in the constructor of JVM, heap, operating system, CPU, thread,
 * process and class-loading figures, and keeps them as fields. Byte counts are stored as text from
 * ByteToSize.sizeDescription. Nothing is refreshed later: getters return the constructor's values
 * and setters overwrite them. toString lists every field by name, and main builds one snapshot and
 * prints it. On Linux the constructor also runs shell commands to read a CPU temperature.
 */
package cool.taomu.framework.utils.runtime;

import cool.taomu.framework.utils.ByteToSize;

import java.io.InputStream;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;

import org.apache.commons.io.IOUtils;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend.lib.annotations.ToString;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

/**
 * 获取系统运行时的信息
 *
 */
@Accessors
@ToString
public class RuntimeInfo {

	/** JVM的信息 */
	private String vmInfo;
	/** Java的信息 */
	private String javaInfo;
	/** JVM已用内存 */
	private String jvmMemUsed;
	/** JVM总内存 */
	private String jvmMemTotal;
	/** JVM剩余内存 */
	private String jvmMemFree;
	/** JVM最大内存 */
	private String jvmMemMax;

	/** HeapMemoryUsage 已用 */
	private String heapMemUsed;	
	/** HeapMemoryUsage 最大 */
	private String heapMemMax;
	/** 已提交HeapMemoryUsage */
	private String heapMemCommitted;

	/** 系统的信息 */
	private String osInfo;
	/** 系统的已用内存 */
	private String memUsed;
	/** 系统的剩余内存 */
	private String memFree;
	/** 系统的总内存 */
	private String memTotal;
	/** 当前线程总数 */
	private int threadTotalNum;
	/** 当前进程pid */
	private String pid;
	
	/** 已加载的classes */
	private long loadedClassCount;
	/** 总共已加载的classes 包括不活跃的 */
	private long totalloadedClassCount;
	/** 已unloaded的classes count */
	private long unloadedClassCount;
	/**cpu 温度*/
	private int cpuTemp;
	/**系统cpu负载*/
	private double sysCpuload;
	/**当前进程cpu负载*/
	private double proCpuload;
	/**当前cpu核心数*/
	private int cpuCore;
	
	/**
	 * Prints one freshly built snapshot through toString.
	 */
	public static void main(String[] args) {
		RuntimeInfo info = new RuntimeInfo();
		InputOutput.println(info);
	}
	
	/**
	 * Any failure, including a failed command or temperature parse, is rethrown unchecked by the
	 * catch, so no half-built object is returned.
	 */
	public RuntimeInfo() {
		try {
		long vmFree = 0L;
        /** JVM已用内存 */
        long vmUse = 0L;
        /** JVM分配的总内存 */
        long vmTotal = 0L;
        /** JVM最大可分配内存 */
        long vmMax = 0L;
        Runtime rt = Runtime.getRuntime();
        vmTotal = rt.totalMemory();
        vmFree = rt.freeMemory();
        vmMax = rt.maxMemory();
        // Used is derived: a totalMemory of 256 MB with a freeMemory of 200 MB gives 56 MB used.
        // maxMemory can exceed total, because the heap may grow up to it.
        vmUse = vmTotal - vmFree;
		// Each byte count is passed as its decimal string.
		jvmMemFree = ByteToSize.sizeDescription(String.valueOf(vmFree));
		jvmMemUsed = ByteToSize.sizeDescription(String.valueOf(vmUse));
		jvmMemTotal = ByteToSize.sizeDescription(String.valueOf(vmTotal));
		jvmMemMax = ByteToSize.sizeDescription(String.valueOf(vmMax));
		OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		// The cast assumes the platform bean implements the com.sun.management subtype, which
		// supplies load and physical memory figures; if it does not, a ClassCastException is
		// thrown.
		com.sun.management.OperatingSystemMXBean osmxb = (com.sun.management.OperatingSystemMXBean) osBean;
		/**
         * 操作系统信息
         */
        String os = String.format("%s arch %s version %s", osmxb.getName(), osmxb.getArch(), osmxb.getVersion());
        // Load values are fractions from 0.0 to 1.0, or negative when the platform cannot report
        // them.
        sysCpuload = osmxb.getSystemCpuLoad();
        proCpuload = osmxb.getProcessCpuLoad(); 
        cpuCore = osmxb.getAvailableProcessors(); 
		/**
         * 系统物理内存
         */
		long physicalFree = osmxb.getFreePhysicalMemorySize();
		long physicalTotal = osmxb.getTotalPhysicalMemorySize();
		// Physical used is total minus free: 16 GB total and 6 GB free give 10 GB.
		long physicalUse = physicalTotal - physicalFree;		
		osInfo = os;
		//获取CPU温度
		boolean isLinux = osInfo.contains("Linux");
		if (isLinux) {
		       // Output is read as UTF-8 text; the thermal zone reports millidegrees Celsius.
		       InputStream temp = Runtime.getRuntime().exec("cat /sys/class/thermal/thermal_zone0/temp").getInputStream();
			   String rawTemp = IOUtils.toString(temp, "UTF-8");
			   String temperature = rawTemp.trim();
			   // The hwmon fallback runs only when the first read returns nothing at all.
			   boolean isEmptyRaw = rawTemp.equals("");
			    if (isEmptyRaw) {
			//读取不到时改用hwmon获取CPU温度
					temp = Runtime.getRuntime().exec("cat /sys/class/hwmon/hwmon0/temp1_input").getInputStream();			        
					temperature = IOUtils.toString(temp, "UTF-8").trim();
			    }
               if (!temperature.equals("")) {
                    // Integer division truncates, so 45500 gives 45. Off Linux, or when both reads
                    // are empty, cpuTemp stays 0; non-numeric text makes parseInt throw.
                    cpuTemp = Integer.parseInt(temperature) / 1000;
                }      	  
		}
		memFree = ByteToSize.sizeDescription(String.valueOf(physicalFree));

		memUsed = ByteToSize.sizeDescription(String.valueOf(physicalUse));
		memTotal = ByteToSize.sizeDescription(String.valueOf(physicalTotal));
		ThreadGroup parentThread = null;
        int totalThread = 0;
        // The loop walks up to the root group, whose active count covers every thread. activeCount
        // is an estimate.
        parentThread = Thread.currentThread().getThreadGroup(); 
        while (parentThread.getParent() != null) {
            parentThread = parentThread.getParent(); 
        }
        totalThread = parentThread.activeCount(); 
		threadTotalNum = totalThread;
		
		// 获取JVM进程的pid
		// 格式[pid]@[Host name]
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		// For a name like 12345@host this keeps 12345; a name without @ is kept whole.
		pid = runtimeMXBean.getName().split("@")[0];
		
		//获取vm信息
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		vmInfo = String.format("%s version %s", runtime.getVmName(), runtime.getVmVersion());
		// The VM vendor comes from the bean, while the Java version comes from the java.version
		// system property.
		javaInfo = String.format("%s java version %s", runtime.getVmVendor(), System.getProperty("java.version"));
		
		//获加载的classes信息
		ClassLoadingMXBean clazz = ManagementFactory.getClassLoadingMXBean();
		/** 已加载的classes */
	     loadedClassCount = clazz.getLoadedClassCount();
		/** 总共已加载的classes 包括不活跃的 */
		totalloadedClassCount = clazz.getTotalLoadedClassCount();
		/** 已unloaded的classes count */
		unloadedClassCount = clazz.getUnloadedClassCount();
		// getHeapMemoryUsage is called once per field, so used, max and committed come from three
		// separate readings; max is -1 when undefined.
		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		 /** Heap内存的已用内存,getUsed() */
	     heapMemUsed = ByteToSize.sizeDescription(String.valueOf(memory.getHeapMemoryUsage().getUsed()));
		/** HeapMemoryUsage 最大 */
	 	heapMemMax = ByteToSize.sizeDescription(String.valueOf(memory.getHeapMemoryUsage().getMax()));
		/** 已提交HeapMemoryUsage */
	 	heapMemCommitted = ByteToSize.sizeDescription(String.valueOf(memory.getHeapMemoryUsage().getCommitted()));
		} catch (Throwable t) {
           // sneakyThrow rethrows checked exceptions, such as an IOException from exec, without
           // the constructor declaring them.
           throw Exceptions.sneakyThrow(t);
          }
	}

    /**
     * Setters only replace the stored text or number and recompute no related field, so used, free
     * and total can disagree after a set.
     */
    @Pure
    public String getVmInfo() {
        return vmInfo;
    }

    public void setVmInfo(String vmInfo) {
        this.vmInfo = vmInfo;
    }

    @Pure
    public String getJavaInfo() {
        return javaInfo;
    }

    public void setJavaInfo(String javaInfo) {
        this.javaInfo = javaInfo;
    }

    @Pure
    public String getJvmMemUsed() {
        return jvmMemUsed;
    }

    public void setJvmMemUsed(String jvmMemUsed) {
        this.jvmMemUsed = jvmMemUsed;
    }

    @Pure
    public String getJvmMemTotal() {
        return jvmMemTotal;
    }

    public void setJvmMemTotal(String jvmMemTotal) {
        this.jvmMemTotal = jvmMemTotal;
    }

    @Pure
    public String getJvmMemFree() {
        return jvmMemFree;
    }

    public void setJvmMemFree(String jvmMemFree) {
        this.jvmMemFree = jvmMemFree;
    }

    @Pure
    public String getJvmMemMax() {
        return jvmMemMax;
    }

    public void setJvmMemMax(String jvmMemMax) {
        this.jvmMemMax = jvmMemMax;
    }

    @Pure
    public String getHeapMemUsed() {
        return heapMemUsed;
    }

    public void setHeapMemUsed(String heapMemUsed) {
        this.heapMemUsed = heapMemUsed;
    }

    @Pure
    public String getHeapMemMax() {
        return heapMemMax;
    }

    public void setHeapMemMax(String heapMemMax) {
        this.heapMemMax = heapMemMax;
    }

    @Pure
    public String getHeapMemCommitted() {
        return heapMemCommitted;
    }

    public void setHeapMemCommitted(String heapMemCommitted) {
        this.heapMemCommitted = heapMemCommitted;
    }

    @Pure
    public String getOsInfo() {
        return osInfo;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    @Pure
    public String getMemUsed() {
        return memUsed;
    }

    public void setMemUsed(String memUsed) {
        this.memUsed = memUsed;
    }

    @Pure
    public String getMemFree() {
        return memFree;
    }

    public void setMemFree(String memFree) {
        this.memFree = memFree;
    }

    @Pure
    public String getMemTotal() {
        return memTotal;
    }

    public void setMemTotal(String memTotal) {
        this.memTotal = memTotal;
    }

    @Pure
    public int getThreadTotalNum() {
        return threadTotalNum;
    }

    public void setThreadTotalNum(int threadTotalNum) {
        this.threadTotalNum = threadTotalNum;
    }

    @Pure
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Pure
    public long getLoadedClassCount() {
        return loadedClassCount;
    }

    public void setLoadedClassCount(long loadedClassCount) {
        this.loadedClassCount = loadedClassCount;
    }

    @Pure
    public long getTotalloadedClassCount() {
        return totalloadedClassCount;
    }

    public void setTotalloadedClassCount(long totalloadedClassCount) {
        this.totalloadedClassCount = totalloadedClassCount;
    }

    @Pure
    public long getUnloadedClassCount() {
        return unloadedClassCount;
    }

    public void setUnloadedClassCount(long unloadedClassCount) {
        this.unloadedClassCount = unloadedClassCount;
    }

    @Pure
    public int getCpuTemp() {
        return cpuTemp;
    }

    public void setCpuTemp(int cpuTemp) {
        this.cpuTemp = cpuTemp;
    }

    @Pure
    public double getSysCpuload() {
        return sysCpuload;
    }

    public void setSysCpuload(double sysCpuload) {
        this.sysCpuload = sysCpuload;
    }

    @Pure
    public double getProCpuload() {
        return proCpuload;
    }

    public void setProCpuload(double proCpuload) {
        this.proCpuload = proCpuload;
    }

    @Pure
    public int getCpuCore() {
        return cpuCore;
    }

    public void setCpuCore(int cpuCore) {
        this.cpuCore = cpuCore;
    }

    @Override
    @Pure
    public String toString() {
        // Fields are appended in declaration order under their own names.
        ToStringBuilder b = new ToStringBuilder(this);
        b.add("vmInfo", vmInfo);
        b.add("javaInfo", javaInfo);
        b.add("jvmMemUsed", jvmMemUsed);
        b.add("jvmMemTotal", jvmMemTotal);
        b.add("jvmMemFree", jvmMemFree);
        b.add("jvmMemMax", jvmMemMax);
        b.add("heapMemUsed", heapMemUsed);
        b.add("heapMemMax", heapMemMax);
        b.add("heapMemCommitted", heapMemCommitted);
        b.add("osInfo", osInfo);
        b.add("memUsed", memUsed);
        b.add("memFree", memFree);
        b.add("memTotal", memTotal);
        b.add("threadTotalNum", threadTotalNum);
        b.add("pid", pid);
        b.add("loadedClassCount", loadedClassCount);
        b.add("totalloadedClassCount", totalloadedClassCount);
        b.add("unloadedClassCount", unloadedClassCount);
        b.add("cpuTemp", cpuTemp);
        b.add("sysCpuload", sysCpuload);
        b.add("proCpuload", proCpuload);
        b.add("cpuCore", cpuCore);
        return b.toString();
    }
}
