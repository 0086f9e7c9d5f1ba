/*
 * Runs a system-tray controller for a set of services. Its pop-up menu starts and stops them,
 * backs up, restores, patches and licenses the project, and sets ports, while a java.util.Timer
 * runs scheduled database and whole-project backups. Each menu action goes through execute, which
 * calls a business method by name on a worker thread with an OperationText appended as the last
 * argument. Meanwhile a waiting window on the tray's Display shows that text until the worker sets
 * a completion or failure flag. The business methods and the scheduled backups are synchronized on
 * the same instance, so they run one at a time. The constructor schedules the backups first and
 * then stays in the tray event loop.
 */
package com.torleto.projectupdate;

import com.torleto.canvas.ImageCanvas;
import com.torleto.projectupdate.config.AutoBackupConfig;
import com.torleto.projectupdate.config.Config;
import com.torleto.projectupdate.config.OperationText;
import com.torleto.projectupdate.exception.JException;
import com.torleto.projectupdate.message.MessageSender;
import com.torleto.projectupdate.update.Operation;
import com.torleto.projectupdate.update.OperationImpl;
import com.torleto.utils.BlankUtil;

import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class JTrayIcon {
	//资源文件
	private static final String UPDATE_WAITING = "icon/updatewaiting.gif";
	private static final String BACKUP_WAITING = "icon/backupwaiting.gif";
	private static final String ROLLBACK_WAITING = "icon/rollbackwaiting.gif";
	private static final String START_WAITING = "icon/startwaiting.gif";
	private static final String STOP_WAITING = "icon/stopwaiting.gif";
	private static final String SET_LICENSE =  "icon/setLicensewaiting.gif";
	// 托盘 菜单的 ImageData
	private static final ImageData TRAY = new ImageData("icon/tray.gif");
	/**
	 * Like TRAY above, these ImageData constants read their files during class initialization,
	 * with paths resolved against the working directory. They load before the static block below,
	 * so a failure here happens before log4j is configured.
	 */
	private static final ImageData HOMEPAGE_MENU = new ImageData("icon/homepage.gif");
	private static final ImageData HELP_MENU = new ImageData("icon/help.gif");
	private static final ImageData START_MENU = new ImageData("icon/start.gif");
	private static final ImageData STOP_MENU = new ImageData("icon/stop.gif");
	private static final ImageData UPDATE_MENU = new ImageData("icon/update.gif");
	private static final ImageData BACKUPDATA_MENU = new ImageData("icon/backupdata.gif");
	private static final ImageData ROLLBACKDATA_MENU = new ImageData("icon/rollbackdata.gif");
	private static final ImageData LICENSE_MENU = new ImageData("icon/license.gif");
	private static final ImageData PORT_MENU = new ImageData("icon/settingport.gif");
	private static final ImageData APACHE_MENU = new ImageData("icon/apacheport.gif"); 
	private static final ImageData MYSQL_MENU = new ImageData("icon/mysqlport.gif");
	private static final ImageData TOMCAT_MENU = new ImageData("icon/tomcatport.gif");
	private static final ImageData SETTING_MENU = new ImageData("icon/settingbackup.gif");
	private static final ImageData QUIT_MENU = new ImageData("icon/quit.gif");

	/**
	 * The single Display, created in the constructor. The tray loop, the waiting windows and all
	 * dialogs run on the thread that created it, and the worker threads here touch it only through
	 * wake.
	 */
	private Display display;
	private Operation operation;
	/**
	 * Declared before messageSender because field initializers run in textual order and
	 * messageSender reads the home page from this config.
	 */
	private Config config = Config.getNewInstance();
	private AutoBackupConfig autoBackupConfig = AutoBackupConfig.getInstance();
	/**
	 * The no-argument Timer runs every scheduled task on one non-daemon thread, so a database
	 * backup and a whole-project backup that fall due together run one after the other.
	 */
	private Timer timer;
	/**
	 * Each list holds the pending task of its kind; runAutoBackupDB and runAutoBackupAll cancel
	 * and empty their list before adding the next task.
	 */
	private List<TimerTask> dbTasks;
	private List<TimerTask> allTasks;
	private  MessageSender messageSender = new MessageSender(config.getHomePage()); 
	
	/**
	 * The constructor stays in the tray event loop until the tray item is disposed, or returns at
	 * once when the platform offers no system tray.
	 */
	public static void main(String[] args) {
		new JTrayIcon();
	}
	
	static{
		// Static initializers run in textual order, so this runs after the ImageData constants
		// above and before the logger below is obtained.
		PropertyConfigurator.configure("config/log4j.properties");
	}
	private static Logger log = Logger.getLogger(JTrayIcon.class);

	/**
	 * Scheduling must come before initComponents, because initComponents does not return while the
	 * tray runs. Without a system tray the constructor returns and only the Timer's non-daemon
	 * thread keeps the JVM alive for the scheduled backups.
	 */
	protected  JTrayIcon(){
		//获取Update对象
		this.operation = new OperationImpl(config);
		display = new Display();
		this.timer = new Timer();
		
		this.dbTasks = new ArrayList<TimerTask>(1);
		this.allTasks = new ArrayList<TimerTask>(1);
		runAutoBackupDB();
		runAutoBackupAll();
		initComponents();
	}
	private void initComponents(){
		//获取托盘对象
		final Tray tray = display.getSystemTray();
		// getSystemTray returns null where the platform has no tray, and then no menu or event
		// loop is created.
		if(tray != null){
			useSWTTray(tray);
		}
	}
	/**
	 * 该方法已同步
	 * 写日志文件，系统异常输出为error，业务异常不记录
	 * @param e
	 */
	private static synchronized void writeLog(Exception e){
		// Method.invoke wraps exceptions from the invoked method in InvocationTargetException, so
		// a JException is also looked for one level down as the cause.
		if(e instanceof JException){
			JException je = (JException)e;
			writeJExceptionSysError(je);
		}else if(e.getCause() instanceof JException){
			JException je = (JException)e.getCause();
			writeJExceptionSysError(je);
		}else{
			writeExcpeitonError(e);
		}
	}
	private static synchronized void writeExcpeitonError(Exception e){
		log.error("系统错误", e);
	}
	/**
	 * Only type 0 reaches the log. The update method, for instance, throws type 2 for an occupied
	 * backup folder; the user sees that message, but it is never logged.
	 */
	private static synchronized void writeJExceptionSysError(JException e){
		// 类型0为系统异常
		if(e.getExceptionType() == 0){
			writeExcpeitonError(e);
		}
	}
	/**
	 * Builds the menu, shows the tray item and then runs the event loop on the calling thread, so
	 * every listener below runs on that thread.
	 */
	private void useSWTTray(final Tray tray){
		//创建TrayItem对象，让托盘管理TrayItem
		final TrayItem trayItem = new TrayItem(tray, SWT.NONE);
		//设置工具栏文本
		trayItem.setToolTipText(config.getName());
		//以下都为创建 弹出菜单
		final Image image =  new Image(display, TRAY);
		trayItem.setImage(image);
		// Parent for the pop-up and the port sub-menu; it is not opened anywhere here.
		final Shell shell = new Shell();
		//创建弹出菜单
		final Menu menu = new Menu(shell, SWT.POP_UP);

		final MenuItem startMI  = new MenuItem(menu, SWT.PUSH);
		startMI.setImage(new Image(display, START_MENU));
		startMI.setText("启动" + config.getName() + "服务");

		// An empty argument list is passed because OperationThread appends the OperationText, so
		// this resolves to start(OperationText).
		startMI.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				execute("start", new Class[]{}, new Object[]{}, START_WAITING, true);
			}
		});
		final MenuItem stopMI  = new MenuItem(menu, SWT.PUSH);
		stopMI.setImage(new Image(display, STOP_MENU));
		stopMI.setText("停止" + config.getName() + "服务");
		stopMI.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				execute("stop", new Class[]{}, new Object[]{}, STOP_WAITING, true);
			}
		});
		//创建分割线
		new MenuItem(menu, SWT.SEPARATOR );

		// Backup and restore first ask for a folder, and they reach execute only once one is
		// chosen.
		MenuItem mi = new MenuItem(menu, SWT.PUSH);//创建菜单项
		mi.setImage(new Image(display, BACKUPDATA_MENU));
		mi.setText("备份" + config.getName() + "系统");
		mi.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				showBackupDirectoryDialog();
			}
		});
		//创建菜单项
		MenuItem rollbackDataMI = new MenuItem(menu, SWT.PUSH);
		rollbackDataMI.setImage(new Image(display, ROLLBACKDATA_MENU));
		rollbackDataMI.setText("还原" + config.getName() + "系统");
		rollbackDataMI.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				showRollbackProjDirectoryDailog();
			}
			
		});
		//创建分割线
		new MenuItem(menu, SWT.SEPARATOR );
		//创建菜单项
		MenuItem updatemi = new MenuItem(menu, SWT.PUSH);
		updatemi.setImage(new Image(display, UPDATE_MENU));
		updatemi.setText("更新" + config.getName() + "系统");
		updatemi.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				showUpdateFileDialog();
			}
		});
		//创建菜单项
		MenuItem licenseMI = new MenuItem(menu, SWT.PUSH);
		licenseMI.setImage(new Image(display, LICENSE_MENU));
		licenseMI.setText("注册许可证");
		licenseMI.addListener(SWT.Selection, new Listener(){
			@Override
			public void handleEvent(Event event) {
				showLicenseFileDialog();
			}
			
		});
		//创建分割线
		new MenuItem(menu, SWT.SEPARATOR );
		
		//=============添加设置端口菜单按钮
		final MenuItem setMI = new MenuItem(menu,SWT.CASCADE);
		// The cascade item owns the drop-down sub-menu; the Apache, MySQL and Tomcat items pass 0,
		// 1 and 2 to showPortShell.
		setMI.setImage(new Image(display, PORT_MENU));
		setMI.setText("设置端口");
		Menu setMu = new Menu(shell,SWT.DROP_DOWN);
		setMI.setMenu(setMu);
		
		MenuItem apsetMI = new MenuItem(setMu,SWT.CASCADE);
		apsetMI.setImage(new Image(display, APACHE_MENU));
		apsetMI.setText("设置Apache端口");
		apsetMI.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				showPortShell(0);
			}
		});
		
		MenuItem dbsetMI = new MenuItem(setMu,SWT.CASCADE);
		dbsetMI.setImage(new Image(display, MYSQL_MENU));
		dbsetMI.setText("设置Mysql端口");
		dbsetMI.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				showPortShell(1);
			}
		});
		
		MenuItem tmsetMI = new MenuItem(setMu,SWT.CASCADE);
		tmsetMI.setImage(new Image(display, TOMCAT_MENU));
		tmsetMI.setText("设置Tomcat端口");
		tmsetMI.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				showPortShell(2);
			}
		});
		
		//创建菜单项
		final MenuItem homepageMI = new MenuItem(menu, SWT.PUSH);
		homepageMI.setImage(new Image(display, HOMEPAGE_MENU));
		homepageMI.setText("访问本机oKit");
		homepageMI.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				operation.viewHomePage();
			}
		});
		//创建菜单项
		final MenuItem helpMI = new MenuItem(menu, SWT.PUSH);
		helpMI.setImage(new Image(display, HELP_MENU));
		helpMI.setText("oKit帮助");
		helpMI.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				operation.viewHelpPage();
			}
		});
		//创建分割线
		new MenuItem(menu, SWT.SEPARATOR );
		//创建菜单项
		MenuItem quitMI = new MenuItem(menu, SWT.PUSH);
		quitMI.setImage(new Image(display, QUIT_MENU));
		quitMI.setText("退出");
		quitMI.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// System.exit is needed because the Timer thread is non-daemon and would otherwise
				// keep the JVM running after the Display is gone.
				display.dispose();//关闭图标界面
				System.exit(0);
			}
		});

		//添加事件处理器
		/**
		 * 使用MenuDetect事件，根据服务状态启用菜单项后弹出菜单
		 */
		trayItem.addListener(SWT.MenuDetect, new Listener(){
			public void handleEvent(Event event) {
				// isStart stays true only if every status entry is true, so an empty map counts as
				// running. With {a=true, b=false}, start is enabled while stop, homepage and help
				// are disabled. This check repeats on every right-click.
				boolean isStart = true;
				//检查服务状态
				final Map<String,Boolean>serviceStatus = operation.checkServiceStatus();
				for(Iterator<Map.Entry<String, Boolean>> it = serviceStatus.entrySet().iterator(); it.hasNext(); ){
					Map.Entry<String, Boolean> entry = it.next();
					if(entry.getValue() == false){
						isStart = false;
						break;
					}
				}
				startMI.setEnabled(!isStart);
				stopMI.setEnabled(isStart);
				homepageMI.setEnabled(isStart);
				helpMI.setEnabled(isStart);
				//显示弹出菜单
				menu.setVisible(true);				
			}
		});
		trayItem.setVisible(true);
		
		// readAndDispatch returns false when no event is pending, and sleep then blocks until
		// another event arrives or wake is called.
		while(!trayItem.isDisposed()){//事件循环，直到trayItem被dispose
			if(!display.readAndDispatch())
				display.sleep();//设置display休眠，从而不占用CPU
		}
		//当显示界面dispose的时候，释放图标资源
		image.dispose();
		// Reached only if the loop ends without the process exiting, since the quit item calls
		// System.exit.
		trayItem.dispose();
	}
	
	/*
	 * ==============================系统设置显示===========================
	 */
	private synchronized void showPortShell(int type){
		// The port shell is sized, centered and opened with no local event loop, so the tray loop
		// drives it.
		PortSetting port = PortSetting.getInstance(config);
		Shell shell = port.createShell(type);
		shell.pack();
		centerShell(shell);
		shell.open();
	}
	
	/*
	 * 选择许可证文件并注册
	 */
	private synchronized void showLicenseFileDialog(){
		Shell shell = new Shell();
		final FileDialog fDialog = new FileDialog(shell, SWT.OPEN);
		fDialog.setText("选择license文件");
		fDialog.setFilterPath("SystemRoot");
		fDialog.setFilterExtensions(new String[] { "*.lic" });  //设置文件的扩展名   可变参数数组 
		// open blocks this thread until the user picks a file or cancels. Cancel returns null, and
		// then nothing is run.
		final String url = fDialog.open();//显示对话框直至用户选择一个文件
		if (url == null) {
			return;
		}
		// Resolves by reflection to setLicense(String, OperationText).
		execute("setLicense", new Class[]{String.class}, new Object[]{url}, SET_LICENSE, true);
	}
	/*
	 * 弹出目录对话框
	 */
	private synchronized void showBackupDirectoryDialog(){
		Shell shell = new Shell();
		final DirectoryDialog dDialog = new DirectoryDialog(shell);
		//设置对话框标题
		dDialog.setText("选择存放目录");
		//设置要打开的文件夹的默认文件路径   windows系统默认值为"SystemDrive"
		dDialog.setFilterPath("SystemDrive");
		//设置对话框的提示信息
		dDialog.setMessage("请选择相应的文件夹");
		String url = dDialog.open();//显示对话框直至用户选择一个文件夹
		if(url != null){
			// A true result means the folder already holds a backup. The second argument then
			// becomes true, so backup clears the old files first, but only after the user
			// confirms.
			if(!operation.checkBackupFile(url)){
				execute("backup", new Class[]{String.class, boolean.class}, new Object[]{url, false}, BACKUP_WAITING, true);
			}else{
				Shell parent = new Shell(SWT.ON_TOP);
				MessageBox mb = new MessageBox(parent, SWT.ICON_WARNING
		                | SWT.OK | SWT.CANCEL);//OK_CANCEL
		        mb.setMessage("所选目录下已存在备份文件，点击确定按钮将先删除原有备份文件再进行备份!");
		        mb.setText("警告");
		        int result = mb.open();
		        parent.dispose();
		        if(result == SWT.OK){
		        	execute("backup", new Class[]{String.class, boolean.class}, new Object[]{url, true}, BACKUP_WAITING, true);
		        }
			}
		}
	}
	/**
	 * 用反射技术提高系统的拓展性，同时该方法也进行了类型校验
	 * @param methodName 要调用的方法
	 * @param params  参数
	 * @return 调用的结果
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws IllegalAccessException 
	 * @throws InvocationTargetException 
	 */
	private synchronized Object executeMethod(String methodName, Class<?>[] parameterTypes, Object[] params)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException{
		// getDeclaredMethod不要求方法是public
		Method method = JTrayIcon.this.getClass().getDeclaredMethod(methodName, parameterTypes);
		// getDeclaredMethod searches only the runtime class, not its superclasses, and needs an
		// exact match of parameter types, with boolean.class distinct from Boolean.class. A
		// mismatch throws NoSuchMethodException, which OperationThread reports with the generic
		// error text.
		return method.invoke(JTrayIcon.this, params);
	}
	/**
	 * 执行外部的逻辑
	 * execute我是把他理解成一种容器，该容器里面包含了两个线程，一个是程序执行线程、一个是进度条线程，然后进行启动
	 * @param methodName 方法名
	 * @param parameterTypes 参数类型
	 * @param params 参数
	 * @param imagesrc 图片资源文件
	 * @param showMessage 是否显示信息
	 */
	private synchronized void execute(String methodName, Class<?>[] parameterTypes, Object[] params,String imagesrc, boolean showMessage){
		//OperationText是一个字符串的缓存，只不过是可以被传进线程中被修改
		InnerThread inner = new InnerThread(new OperationText());
		//获取操作线程
		Thread programThread = inner.getOperationThread(methodName, parameterTypes, params);
		//获取进度条线程
		Thread progessThread = inner.getProgressThread(imagesrc, showMessage);
		// The progress thread object is never started. It only supplies a default priority here,
		// and its run method executes as a Display runnable.
		programThread.setPriority(progessThread.getPriority() + 1);
		// The worker starts before the window is queued, so a fast operation may already have set
		// its flag by the time the window's loop first checks it; that loop then exits after one
		// pass.
		programThread.start();//执行update,或backup等操作线程
		// GTK allows a single Display per process, so the waiting window runs on the tray's own
		// Display, as a nested event loop queued on its thread once this method has returned.
		display.asyncExec(progessThread);//显示等待画面
	}
	/**
	 * 显示消息框
	 * @param message
	 */
	private void showMessage(final String message){
		//输出结果
		MessageBox mbox = null;
		// A throwaway parent is created for each message and disposed once the blocking box is
		// closed.
		Shell parent = new Shell(SWT.ON_TOP);
		mbox = new MessageBox(parent, SWT.YES | SWT.ICON_INFORMATION );//输出信息提示框，带图标
		mbox.setText("提示");
		mbox.setMessage(message);
		mbox.open();
		parent.dispose();
	}
	
	/*
	 * 选择还原文件目录    弹出目录对话框
	 */
	private synchronized void showRollbackProjDirectoryDailog(){
		String text = "请选择备份文件所在目录";
		Shell shell = new Shell(SWT.ON_TOP);
		final DirectoryDialog dDialog = new DirectoryDialog(shell);
		//设置对话框标题
		dDialog.setText(text);
		//设置要打开的文件夹的默认文件路径   windows系统默认值为"SystemDrive"
		dDialog.setFilterPath("SystemDrive");
		//设置对话框的提示信息
		dDialog.setMessage(text);
		String url = dDialog.open();//显示对话框直至用户选择一个文件夹
		if(url == null){
			return;
		}
		// Resolves to rollbackProj(String, OperationText). A String[] is accepted because
		// OperationThread copies the values into a new Object[].
		execute("rollbackProj", new Class<?>[]{String.class},
				new String[]{url}, ROLLBACK_WAITING, true);
	}
	
	/**
	 * 选择补丁文件，同时如果需要备份，则选择备份路径
	 */
	private synchronized void showUpdateFileDialog(){
		Shell shell = new Shell(SWT.ON_TOP);
		final FileDialog fDialog = new FileDialog(shell, SWT.OPEN);//窗口为父窗口下的打开类型
		fDialog.setText("选择补丁");
		//设置文件的扩展名
		fDialog.setFilterExtensions(new String[] { "*.jpp"});
		
		//设置要打开的文件的默认文件路径    SystemDrive:C/D/..盘   SystemRoot:系统根目录
		fDialog.setFilterPath("SystemRoot");
		String url = fDialog.open();//显示对话框直至用户选择一个补丁
		if(url == null){
			return;
		}
		// Choosing No runs update without a backup and with a null backup path. Choosing Yes asks
		// for a backup folder, and cancelling that folder dialog abandons the whole update.
		MessageBox mbox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES
				| SWT.NO);
		mbox.setText("提示");
		mbox.setMessage("是否备份?");
		int choice = mbox.open();
		if(choice ==  SWT.YES){
			//展示目录选择窗口
			DirectoryDialog dDialog = new DirectoryDialog(shell);
			//设置对话框标题
			dDialog.setText("选择备份文件目录");
			//设置要打开的文件夹的默认文件路径   windows系统默认值为"SystemDrive"
			dDialog.setFilterPath("SystemDrive");
			//设置对话框的提示信息
			dDialog.setMessage("请选择相应的文件夹");
			String dir = dDialog.open();//显示对话框直至用户选择一个文件夹
			if (dir == null) {
				return;
			}
			// The middle type must be boolean.class so that getDeclaredMethod matches
			// update(String, boolean, String, OperationText).
			execute("update", new Class[]{String.class, boolean.class, String.class}, new Object[]{url, true, dir}, UPDATE_WAITING, true);
		}else{
			execute("update", new Class[]{String.class, boolean.class, String.class}, new Object[]{url, false, null}, UPDATE_WAITING, true);
		}
	}
	
	/*==========================执行具体业务操作==================================*/
	//启动服务
	synchronized String start(OperationText operationText) throws JException {
		// Success is judged from checkServiceStatus after startService returns. Every service
		// reported false is named; with {a=true, b=false, c=false} the text lists "b c " in the
		// map's iteration order.
		String result = null;
		operation.startService(operationText);
		//检查服务状态
		final Map<String,Boolean>serviceStatus = operation.checkServiceStatus();
		boolean success = true;
		StringBuffer message = new StringBuffer();
		for(Iterator<Map.Entry<String, Boolean>> it = serviceStatus.entrySet().iterator(); it.hasNext(); ){
			Map.Entry<String, Boolean> entry = it.next();
			if(entry.getValue() == false){
				success = false;
				message.append(entry.getKey());
				message.append(" ");
			}
		}
		if(success == true){
			result = config.getName() + "系统服务启动成功";
		}else{
			result = "系统服务 " + message.toString() + "未能正常启动";
		}
		return result;
	}
	//停止服务
	synchronized String stop(OperationText operationText) throws JException {
		// Mirror of start: here a service still reported true after stopService counts as a
		// failure and is named.
		String result = null;
		operation.stopService(operationText);
		//检查服务状态
		final Map<String,Boolean>serviceStatus = operation.checkServiceStatus();
		boolean success = true;
		StringBuffer message = new StringBuffer();
		for(Iterator<Map.Entry<String, Boolean>> it = serviceStatus.entrySet().iterator(); it.hasNext(); ){
			Map.Entry<String, Boolean> entry = it.next();
			if(entry.getValue() == true){
				success = false;
				message.append(entry.getKey());
				message.append(" ");
			}
		}
		if(success == true){
			result = config.getName() + "系统服务停止成功";
		}else{
			result = "系统服务 " + message.toString() + "未能正常停止";
		}
		return result;
	}
	//更新补丁
	synchronized String update(String patchPath, boolean isBackup, String backupPath, OperationText operationText) throws JException {
		// Services are stopped around the patch and restarted afterwards. If any step throws, the
		// exception propagates before startService, so the services stay stopped; a backup folder
		// that doBackupProject would refuse is refused before they are stopped.
		if(isBackup && operation.checkBackupFile(backupPath)){
			// Type 2 makes writeLog skip this exception, while OperationThread still shows its
			// message.
			throw new JException("此目录下存在备份文件,请另选一个目录", 2);
		}
		operation.stopService(operationText);
		operation.doUpdate(patchPath, isBackup, backupPath, operationText);
		operation.startService(operationText);
		return config.getName() + "系统完成更新";
	}
	//备份文件
	synchronized String backup(String backupPath, boolean clear, OperationText operationText) throws JException {
		// Clearing runs while the services are up, and only the copy is bracketed by stop and
		// start. The finally restarts services even when doBackupProject throws, and the
		// JException then reaches OperationThread. If clearProjectBackup throws, the services are
		// never stopped.
		if(clear){
			operation.clearProjectBackup(backupPath, operationText);
		}
		operation.stopService(operationText);
		try{
			operation.doBackupProject(backupPath, operationText);
		}finally{
			operation.startService(operationText);
		}
		return config.getName() + "系统完成备份";
	}
	//回滚补丁
	synchronized String rollbackProj(String path, OperationText operationText) throws JException {
		// There is no finally here: if doRollbackProject throws, startService is skipped and the
		// services remain stopped when the error is shown.
		operation.stopService(operationText);
		operation.doRollbackProject(path, operationText);
		operation.startService(operationText);
		return config.getName() + "系统完成还原";
	}
	//设置license
	synchronized String setLicense(String url, OperationText operationText) throws JException {
		// Same bracket as rollbackProj: if setLicense throws, startService is skipped and the
		// services remain stopped.
		operation.stopService(operationText);
		operation.setLicense(url, operationText);
		operation.startService(operationText);
		return config.getName() + "系统许可证添加成功";
	}
	
	/*
	 * 显示自动备份设置窗口
	 */
	private synchronized void showSettingForm(){
		BackupSettingShell shell = BackupSettingShell.getInstance(autoBackupConfig, this);
		shell.pack();
		centerShell(shell);
		shell.open();
	}
	
	/**
	 * 自动备份数据库内容
	 * @throws JException
	 */
	synchronized void autoBackupDb(OperationText operationText) throws JException{
		// Runs on the Timer thread rather than through execute, so no waiting window is shown.
		// Services stay up, because operation.backup is called rather than doBackupProject. The
		// target is a subfolder of the configured path named autoBackupDB- followed by the date as
		// yyyy-MM-dd.
		boolean success = true;
		Date start = new Date();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");//格式化日期类型为  年-月-日
		String todayStr = "autoBackupDB-" + format.format(start);
		String path = autoBackupConfig.getPath() + File.separator + todayStr;
		//如果选择清空数据库备份且选中的清空时间为备份之前
		if(autoBackupConfig.isClearDb() && autoBackupConfig.getClearDbType() == 0){
			// Clear type 0 clears before the backup. This call sits outside the try, so if it
			// throws, no message is sent.
			operation.clearDbBackup(autoBackupConfig, operationText);
		}
		try{
			operation.backup(path, operationText);
		}catch(JException e){
			success = false;
			//执行异常，发送消息后向上抛出异常
			Date end = new Date();
			
			// On failure the message is sent with success false and the JException is rethrown.
			// The last argument 0 marks a database backup, as on success.
			messageSender.send(start, end, path, success, 0);
			throw e;
		}
		
		// Clear type 1 clears only after a backup that did not throw. If this clear throws, the
		// message below is never sent.
		if(success && autoBackupConfig.isClearDb() && autoBackupConfig.getClearDbType() == 1){
			operation.clearDbBackup(autoBackupConfig, operationText);
		}
		//执行完毕，发送消息
		Date end = new Date();
		messageSender.send(start, end, path, success, 0);
	}
	
	/**
	 * 自动备份整个系统
	 * @throws JException
	 */
	synchronized void autoBackupAll(OperationText operationText) throws JException{
		// Works like autoBackupDb, but copies the project with the services stopped and marks its
		// messages with 1 instead of 0. The folder is autoBackupAll- plus the yyyy-MM-dd date
		// under the configured path. A failing after-backup clear throws before the final message.
		Date start = new Date();
		boolean success = true;
		//如果选择清空整个备份且选中的清空时间为备份之前
		if(autoBackupConfig.isClearAll() && autoBackupConfig.getClearAllType() == 0){
			operation.clearAllBackup(autoBackupConfig, operationText);
		}

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");//格式化日期类型为  年-月-日
		String dir = "autoBackupAll-" + format.format(start);
		String path = autoBackupConfig.getPath() + File.separator + dir;
		try{
			// Services are down while the whole project is copied. They are started again even
			// when the copy fails, and the failure is then rethrown.
			operation.stopService(operationText);
			try{
				operation.doBackupProject(path, operationText);
			}finally{
				operation.startService(operationText);
			}
		}catch(JException e){
			success = false;
			//执行异常，发送消息后向上抛出异常
			Date end = new Date();
			messageSender.send(start, end, path, success, 1);
			throw e;
		}
		
		if(autoBackupConfig.isClearAll() && autoBackupConfig.getClearAllType() == 1){
			operation.clearAllBackup(autoBackupConfig, operationText);
		}
		//执行完毕，发送消息
		Date end = new Date();
		messageSender.send(start, end, path, success, 1);
	}
	
	/**
	 * 居中显示任意Shell
	 * 
	 * @param shell
	 */
	private void centerShell(Shell shell) {
		// 取得屏幕高度
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		// 取得屏幕宽度
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

		// 设定高度，如果窗口高小于屏幕高则使用窗口高，否则使用屏幕高
		int shellHeight = shell.getBounds().height;
		// 设定宽度，如果窗口宽小于屏幕宽则使用窗口宽，否则使用屏幕宽
		int shellWidth = shell.getBounds().width;

		// Only the size used to place the shell is clamped; the shell itself is not resized. With
		// a 1920x1080 AWT screen size and a 400x300 shell, the corner goes to (760, 390), and a
		// shell larger than the screen lands at (0, 0).
		if (shellHeight > screenHeight) {
			shellHeight = screenHeight;
		}
		if (shellWidth > screenWidth) {
			shellWidth = screenWidth;
		}
		// 居中显示窗口
		shell.setLocation((screenWidth - shellWidth) / 2,
				(screenHeight - shellHeight) / 2);
	}
	/**
	 * Pairs one worker with one waiting window for a single execute call. The worker writes
	 * message or exceptionMessage before setting the volatile completed or excepted flag. The
	 * window reads a flag before reading those strings, so it sees the text that goes with it. The
	 * same OperationText is passed to the business method and shown by the window on each loop
	 * pass.
	 */
	class InnerThread{
		private volatile boolean completed;
		private volatile boolean excepted;
		/**
		 * Written only by the worker before excepted is set, and read only after excepted is seen.
		 */
		private String exceptionMessage;
		/**
		 * Shown when the failure carries no JException, for example a reflection error or a
		 * runtime exception.
		 */
		private static final String EXC_MESSAGE = "程序错误!";
		/**
		 * Stays null when the invoked method returned null, and the window then shows the default
		 * success text.
		 */
		private String message;
		private OperationText operationText;
		public InnerThread(OperationText operationText){
			this.operationText = operationText;
		}
		/**
		 * 进度条线程
		 */
		private class ProgressThread extends Thread{
			boolean showMessage;
			String imagesrc;
			public ProgressThread(String imagesrc, boolean showMessage){
				this.imagesrc = imagesrc;
				this.showMessage = showMessage;
			}
			/**
			 * Runs as a runnable inside the tray's event loop, so both loops below are nested
			 * loops. They keep dispatching tray and menu events while the window is up.
			 */
			public void run(){
				// All widgets of the waiting window belong to the tray's Display and are created and
				// touched only from its thread.
				final Display play = display;
				Shell shell = new Shell(play, SWT.ON_TOP | SWT.BORDER); //窗口样式：在最上面，带边框
				shell.setLayout(new RowLayout(SWT.VERTICAL)); // 布局管理器 纵向布局
				final Cursor waitCursor = new Cursor(play, SWT.CURSOR_WAIT);
				shell.setCursor(waitCursor);//光标置成等待状态调用 
				final ImageCanvas ic = new ImageCanvas(shell, SWT.NO_REDRAW_RESIZE | SWT.NO_BACKGROUND);
				final ImageLoader loader = new ImageLoader();
				// load returns every frame of the GIF. One frame is shown as a still image;
				// several are handed to ImageCanvas with the file's repeat count; a zero-length
				// result leaves the canvas without an image.
				ImageData[] imageDatas = loader.load(imagesrc);
				if(imageDatas.length == 1)
					ic.setImage(imageDatas[0]);
				else if(imageDatas.length > 1)
					ic.setImages(imageDatas, loader.repeatCount);
				ic.pack();
				
				// The bar is indeterminate, so it animates without progress values, and this class
				// never updates the 0..100 range.
				final ProgressBar pbar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE);
				pbar.setMinimum(0);
				final int maximun = 100;
				pbar.setMaximum(maximun);
				final Label text = new Label(shell, SWT.NONE);
				RowData textData = new RowData();
				// Ties the label width to the canvas width, so the text line matches the
				// animation.
				textData.width = ic.getBounds().width;
				text.setLayoutData(textData);
				final Color textColor = new Color(play, 0, 0, 255);
				text.setForeground(textColor);
				shell.pack();
				//居中显示窗口
				centerShell(shell);
				// After packing and centering, the bar is stretched to the canvas width.
				pbar.setSize(ic.getBounds().width, pbar.getBounds().height);
				shell.open();
				
				while (true) {
					// The label is refreshed on every pass, and a pass ends after each dispatched
					// event or wake. OperationThread wakes the Display when it finishes, so sleep
					// returns and the flag is seen.
					text.setText(operationText.get());
					if (!shell.isDisposed()) {
						if (!play.readAndDispatch()){
							play.sleep();
						}
					}
					if (completed || excepted) {
						break;
					}
				}
				if (excepted) {
					// The runnable is queued on the Display and runs inside the loop below. It
					// blocks on the message box and then disposes the shell, which is what ends
					// that loop.
					play.asyncExec(new Runnable() {
						public void run() {
							showMessage(exceptionMessage);
							if (shell != null && !shell.isDisposed()) {
								shell.dispose();
							}
						}
					});
				} else {
					// The closing runnable runs from the loop below. It shows message, or the
					// default success text when that is blank, only if showMessage is set, and
					// then disposes the shell, which ends that loop.
					play.asyncExec(new Runnable() {//把任务交给display线程执行
						public void run() {
							if(showMessage){
								if(BlankUtil.isBlank(message)){
									message = "操作成功";
								}
								showMessage(message);
							}
							if (shell != null && !shell.isDisposed()) {
								shell.dispose();
							}
						}
					});
				}
				// Keeps events flowing until the queued runnable disposes the window. The cursor
				// and color were created by this method and are released once the window is
				// closed.
				while(!shell.isDisposed()){
					if(play == null) break;
					if (!play.readAndDispatch())
						play.sleep();
				}
				waitCursor.dispose();
				textColor.dispose();
			}
		}
		/**
		 * 程序执行线程
		 */
		private class OperationThread extends Thread{
			private String methodName;
			private Class<?>[] parameterTypes;
			private Object[] params;
			public OperationThread(String methodName, Class<?>[] parameterTypes, Object[] params){
				this.methodName = methodName;
				this.parameterTypes = parameterTypes;
				this.params = params;
			}
			/**
			 * Runs on its own thread; executeMethod and the business method both take the instance
			 * lock, so this worker waits for any other synchronized call in progress.
			 */
			public void run(){
				try {
					// Appends OperationText to the signature and to the arguments. For example,
					// backup with {String, boolean} and {url, false} becomes backup(String,
					// boolean, OperationText), called with {url, false, operationText}.
					Class<?>[] paramTypes = Arrays.copyOf(parameterTypes, parameterTypes.length+1);
					paramTypes[parameterTypes.length] = OperationText.class;
					Object[] parameters = new Object[params.length+1];
					System.arraycopy(params, 0, parameters, 0, params.length);
					parameters[params.length] = operationText;
					Object o = executeMethod(methodName, paramTypes, parameters);
					// The business methods called this way return String, and a null result leaves
					// message unset.
					if(o != null){
						message = (String)o;
					}
					completed = true;
					// wake makes a sleeping display thread return from sleep, so the window's loop
					// sees the flag without waiting for another event.
					if(display != null) display.wake();
				} catch (Exception exc) {
					// The user sees the JException text even when reflection wraps it; any other
					// failure shows the generic text and is logged through writeLog.
					if(exc instanceof JException){
						exceptionMessage = exc.getMessage();
					}else if(exc.getCause() instanceof JException){
						exceptionMessage = exc.getCause().getMessage();
					}else{
						exceptionMessage = EXC_MESSAGE;
					}
					excepted = true;
					if(display != null) display.wake();
					// Logging happens after the flag is raised, so the window may already be
					// showing the message.
					writeLog(exc);
				}
			}
		}
		public OperationThread getOperationThread(String methodName, Class<?>[] parameterTypes, Object[] params){
			return new OperationThread(methodName, parameterTypes, params);
		}
		public ProgressThread getProgressThread(String imagesrc, boolean showMessage){
			return new ProgressThread(imagesrc, showMessage);
		}
	}
	
	/**
	 * Replaces any pending database-backup task with one due at the next configured weekday and
	 * time. Nothing is scheduled when auto database backup is off or no day is set.
	 */
	public void runAutoBackupDB(){
		cancelAutoBackupTask(dbTasks);
		if(!autoBackupConfig.isAutoBackupDb() || autoBackupConfig.getDbDays().length == 0) return;
		TimerTask task = new TimerTask(){
			public void run(){
				try{
					autoBackupDb(new OperationText());
				}catch(Exception e){
					writeLog(e);
				}
				// Rescheduling sits after the try, so a failed backup does not stop the schedule,
				// and the settings are reread from autoBackupConfig at this point.
				runAutoBackupDB();
			}
		};
		dbTasks.add(task);
		// The Date from nextBackupTime lies after the current time, so the task runs once at that
		// moment and not at once.
		timer.schedule(task, nextBackupTime(autoBackupConfig.getDbDays(), autoBackupConfig.getDbTime()));
	}
	/*
	 * 下一次备份的时间：所选星期中最近的一天的设定时刻（HH:mm）
	 */
	Date nextBackupTime(int[] days, String time){
		// Example: on a Wednesday at 10:00 with time "09:30" and days {0}, 09:30 today has passed,
		// so c moves to Thursday 09:30, whose DAY_OF_WEEK is 5. checkoutDay maps 0 to 2, finds
		// nothing at or after 5 and returns 2. Then (2 - 5 + 7) % 7 = 4 days later gives Monday
		// 09:30.
		Calendar c = Calendar.getInstance();
		// A blank time means 0:00, and an hour without minutes gets minute 0. A non-numeric part
		// throws NumberFormatException out of this method.
		String[] hm = (BlankUtil.isBlank(time) ? "0:0" : time.trim()).split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
		c.set(Calendar.MINUTE, hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// A time today that is equal or past moves to tomorrow first, so the weekday search starts
		// from the first day that still has a future slot.
		if(c.getTimeInMillis() <= System.currentTimeMillis()){
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		int now = c.get(Calendar.DAY_OF_WEEK);
		// The array is cloned because checkoutDay rewrites and sorts its argument, which would
		// otherwise change the configured days.
		int day = checkoutDay(now, days.clone());
		// (day - now + 7) % 7 moves forward 0 to 6 days, never backwards.
		c.add(Calendar.DAY_OF_MONTH, (day - now + 7) % 7);
		return c.getTime();
	}
	public void cancelAutoBackupTask(List<TimerTask> tasks){
		// cancel keeps a pending task from running. A task that has already started, such as the
		// one calling runAutoBackupDB from its own run, completes normally.
		if(tasks.isEmpty()) return;
		Iterator<TimerTask> it = tasks.iterator();
		while(it.hasNext()){
			TimerTask task = it.next();
			task.cancel();//这一步通知虚拟机不要在去执行任务
			it.remove();
		}
		tasks.clear();
	}
	/*
	 * 检查该星期中的那些天要备份，
	 */
	private int checkoutDay(int now, int[] days){
		// Each day is shifted by 2 and wrapped into 1..7, then the caller's array is sorted in
		// place; for example, 6 becomes 1 and 5 becomes 7.
		for(int i = 0; i < days.length; i++){
			// Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so after this shift a
			// stored 0 lands on Calendar.MONDAY and 6 on Calendar.SUNDAY.
			days[i] = days[i] + 2 > 7 ? days[i] - 5 : days[i] + 2;
		}
		Arrays.sort(days);
		for(int i = 0; i < days.length; i++){
			int day = days[i];
			day = day > 7 ? day - 7 : day;
			// The first shifted day at or after now wins; with now = 5 and shifted days [1, 3, 6],
			// 6 is returned.
			if(day >= now){
				return day;
			}
		}
		// Reached when no shifted day is at or after now: the earliest shifted day, in the next
		// week. An empty days array throws ArrayIndexOutOfBoundsException here.
		int first = days[0];
		return first > 7 ? first - 7 : first;
	}
	/**
	 * Same scheduling as runAutoBackupDB, using the whole-project settings and the allTasks list.
	 */
	public void runAutoBackupAll(){
		cancelAutoBackupTask(allTasks);
		if(!autoBackupConfig.isAutoBackupAll() || autoBackupConfig.getAllDays().length == 0) return;
		TimerTask task = new TimerTask(){
			public void run(){
				try{
					autoBackupAll(new OperationText());
				}catch(Exception e){
					writeLog(e);
				}
				runAutoBackupAll();
			}
		};
		allTasks.add(task);
		timer.schedule(task, nextBackupTime(autoBackupConfig.getAllDays(), autoBackupConfig.getAllTime()));
	}

	/**
	 * Returns the live list rather than a copy, so callers see and can change the pending tasks.
	 */
	public List<TimerTask> getDbTasks() {
		return dbTasks;
	}
	public List<TimerTask> getAllTasks() {
		return allTasks;
	}		
}
