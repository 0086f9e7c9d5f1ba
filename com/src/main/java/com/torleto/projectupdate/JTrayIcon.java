/*
 * Runs a system-tray menu for starting, stopping, backing up, restoring, patching and licensing
 * the services that an Operation built from Config manages. The constructor builds the tray item
 * and its pop-up menu, then stays in the SWT event loop, so that thread is the UI thread. Each
 * long-running menu action picks its inputs in a dialog, then calls execute(). execute() runs one
 * of the private methods start, stop, update, backup, rollbackProj or setLicense by name on a
 * worker thread. Meanwhile a second thread shows a waiting window, polls flags held in a shared
 * InnerThread instance, and posts the result or error message back to the UI thread.
 */
package com.torleto.projectupdate;

import com.torleto.canvas.ImageCanvas;
import com.torleto.projectupdate.config.Config;
import com.torleto.projectupdate.exception.JException;
import com.torleto.projectupdate.update.Operation;
import com.torleto.projectupdate.update.OperationImpl;
import com.torleto.projectupdate.util.BlankUtil;

import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class JTrayIcon {

	/**
	 * Paths handed to ImageLoader in execute for the waiting animation; a file may hold one frame
	 * or several.
	 */
	private static final String UPDATE_WAITING = "icon/updatewaiting.gif";
	private static final String BACKUP_WAITING = "icon/backupwaiting.gif";
	private static final String ROLLBACK_WAITING = "icon/rollbackwaiting.gif";
	private static final String START_WAITING = "icon/startwaiting.gif";
	private static final String STOP_WAITING = "icon/stopwaiting.gif";
	private static final String SET_LICENSE = "icon/setLicensewaiting.gif";
	/**
	 * Loaded when the class initialises, from paths relative to the working directory, so the
	 * program must start where the icon folder can be found.
	 */
	private static final ImageData TRAY = new ImageData("icon/tray.gif");
	private static final ImageData HOMEPAGE_MENU = new ImageData("icon/homepage.gif");
	private static final ImageData HELP_MENU = new ImageData("icon/help.gif");
	private static final ImageData START_MENU = new ImageData("icon/start.gif");
	private static final ImageData STOP_MENU = new ImageData("icon/stop.gif");
	private static final ImageData UPDATE_MENU = new ImageData("icon/update.gif");
	private static final ImageData BACKUPDATA_MENU = new ImageData("icon/backupdata.gif");
	private static final ImageData ROLLBACKDATA_MENU = new ImageData("icon/rollbackdata.gif");
	private static final ImageData LICENSE_MENU = new ImageData("icon/license.gif");
	private static final ImageData QUIT_MENU = new ImageData("icon/quit.gif");

	private Display display;
	private Operation operation;
	/**
	 * Shared with the OperationImpl made in the constructor, and read for the name shown in the
	 * tooltip, menu labels and result messages.
	 */
	private Config config = Config.getNewInstance();

	private static Logger log = Logger.getLogger(JTrayIcon.class);

	static {
		// Runs once when the class loads, so logging is configured before any instance exists; the
		// path is relative to the working directory.
		PropertyConfigurator.configure("config/log4j.properties");//指定log4j.properties路径
	}

	/**
	 * operation must be assigned before initComponents, because useSWTTray does not return until
	 * the tray item is disposed, and the menu listeners use operation.
	 */
	protected JTrayIcon() {
		operation = new OperationImpl(config);
		initComponents();
	}

	/**
	 * When the platform has no system tray, getSystemTray returns null, nothing is shown, and the
	 * constructor returns at once.
	 */
	private void initComponents() {
		display = new Display();
		Tray tray = display.getSystemTray();
		if (tray != null) {
			useSWTTray(tray);
		}
	}

	/**
	 * Unwraps one level of cause, because the private operation methods are called by reflection
	 * and their JException reaches here inside an InvocationTargetException.
	 */
	private synchronized static void writeLog(Exception e) {
		if (e instanceof JException) {
			JException je = (JException) e;
			writeJExceptionSysError(je);
		} else if (e.getCause() instanceof JException) {
			JException je = (JException) e.getCause();
			writeJExceptionSysError(je);
		} else {
			writeExcpeitonError(e);
		}
	}

	private synchronized static void writeExcpeitonError(Exception e) {
		log.error("系统错误", e);
	}

	/**
	 * Only JExceptions of type 0 are logged, as system errors; other types are not logged here,
	 * though OperationThread still shows their message to the user.
	 */
	private synchronized static void writeJExceptionSysError(JException e) {
		if (e.getExceptionType() == 0) {
			writeExcpeitonError(e);
		}
	}
	
	

	/**
	 *
	 * 使用SWT的Tray实现托盘
	 * 
	 */
	private void useSWTTray(Tray tray) {
		final TrayItem trayItem = new TrayItem(tray, SWT.NULL);
		trayItem.setToolTipText(config.getName());
		final Image image = new Image(display, TRAY);
		trayItem.setImage(image);

		// A pop-up menu needs a parent shell, so a new hidden Shell is made for it.
		final Menu menu = new Menu(new Shell(), SWT.POP_UP);

		final MenuItem startMI = new MenuItem(menu, SWT.PUSH);
		startMI.setImage(new Image(display, START_MENU));
		startMI.setText("启动" + config.getName() + "服务");
		startMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Null parameter types and values select and invoke the no-argument start(); 100
				// is how often, in milliseconds, the progress thread checks for completion.
				execute("start", null, null, 100, START_WAITING);
			}
		});

		final MenuItem stopMI = new MenuItem(menu, SWT.PUSH);
		stopMI.setImage(new Image(display, STOP_MENU));
		stopMI.setText("停止" + config.getName() + "服务");
		stopMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				execute("stop", null, null, 100, STOP_WAITING);
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		final MenuItem backupMI = new MenuItem(menu, SWT.PUSH);
		backupMI.setImage(new Image(display, BACKUPDATA_MENU));
		backupMI.setText("备份" + config.getName() + "系统");
		backupMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				showBackupDirectoryDialog();
			}
		});

		final MenuItem rollbackDataMI = new MenuItem(menu, SWT.PUSH);
		rollbackDataMI.setImage(new Image(display, ROLLBACKDATA_MENU));
		rollbackDataMI.setText("还原" + config.getName() + "系统");
		rollbackDataMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				showRollbackProjDirectoryDailog();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		final MenuItem updateMI = new MenuItem(menu, SWT.PUSH);
		updateMI.setImage(new Image(display, UPDATE_MENU));
		updateMI.setText("更新" + config.getName() + "系统");
		updateMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				showUpdateFileDialog();
			}
		});

		final MenuItem licenseMI=new MenuItem(menu,SWT.PUSH);
		licenseMI.setImage(new Image(display,LICENSE_MENU));
		licenseMI.setText("注册许可证");
		licenseMI.addListener(SWT.Selection,new Listener(){
			@Override
			public void handleEvent(Event event){
				showLicenseFileDialog();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		final MenuItem homepageMI = new MenuItem(menu, SWT.PUSH);
		homepageMI.setImage(new Image(display, HOMEPAGE_MENU));
		homepageMI.setText("访问本机oKit");
		homepageMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				operation.viewHomePage();
			}
		});
		final MenuItem helpMI = new MenuItem(menu, SWT.PUSH);
		helpMI.setImage(new Image(display, HELP_MENU));
		helpMI.setText("oKit帮助");
		helpMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				operation.viewHelpPage();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		final MenuItem quitMI = new MenuItem(menu, SWT.PUSH);
		quitMI.setImage(new Image(display, QUIT_MENU));
		quitMI.setText("退出");
		quitMI.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// System.exit ends the JVM, including any operation or progress thread still
				// running.
				display.dispose();
				System.exit(0);
			}
		});

		// Service status is read again on every menu request. isStart stays true only if every
		// entry is true, so an empty map counts as started. Example: {a=true, b=false} gives
		// false, so Start is enabled while Stop, homepage and help are disabled.
		trayItem.addListener(SWT.MenuDetect, new Listener() {

			@Override
			public void handleEvent(Event event) {
				boolean isStart = true;
				Map<String, Boolean> serviceStatus = operation
						.checkServiceStatus();
				Set<Map.Entry<String, Boolean>> services = serviceStatus
						.entrySet();
				for (Iterator<Map.Entry<String, Boolean>> it = services
						.iterator(); it.hasNext();) {
					Map.Entry<String, Boolean> entry = it.next();
					if (!entry.getValue()) {
						isStart = false;
						break;
					}
				}
				startMI.setEnabled(!isStart);
				stopMI.setEnabled(isStart);

				homepageMI.setEnabled(isStart);
				helpMI.setEnabled(isStart);

				menu.setVisible(true);
			}
		});

		trayItem.setVisible(true);

		// Standard SWT loop: it dispatches events, including the runnables that ProgressThread
		// posts with asyncExec, until the tray item is disposed.
		while (!trayItem.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		image.dispose();
		trayItem.dispose();
	}

	private synchronized void showLicenseFileDialog(){
		Shell shell=new Shell();
		FileDialog fDialog=new FileDialog(shell,SWT.OPEN);
		fDialog.setText("选择license文件");
		fDialog.setFilterPath("SystemRoot");
		fDialog.setFilterExtensions(new String[] {"*.lic" });
		String url=fDialog.open();
		// A null path means the dialog was cancelled, so nothing runs.
		if(url==null) {
			return;
		}
		execute("setLicense",new Class[]{String.class},new Object[]{url},100,SET_LICENSE);
	}

	/**
	 * 提供进行数据备份前对目录的选择
	 */
	private synchronized void showBackupDirectoryDialog() {
		Shell shell = new Shell();
		DirectoryDialog dDialog = new DirectoryDialog(shell);
		dDialog.setText("选择存放目录");
		dDialog.setFilterPath("SystemDrive");
		dDialog.setMessage("请选择相应的文件夹");
		String url = dDialog.open();
		if (url == null) {
			return;
		}
		// If checkBackupFile reports an existing backup, the user must confirm, and backup then
		// runs with clear=true; Cancel does nothing. Otherwise it runs with clear=false. Progress
		// is polled every 3000 ms.
		if (!operation.checkBackupFile(url)) {
			execute("backup", new Class[] { String.class, boolean.class },
					new Object[] { url, false }, 3000, BACKUP_WAITING);
		} else {
			MessageBox mb = new MessageBox(new Shell(SWT.ON_TOP), SWT.OK
					| SWT.CANCEL | SWT.ICON_WARNING);
			mb.setMessage("所选目录下已存在备份文件，点击确定按钮将先删除原有备份文件再进行备份!");
			mb.setText("警告");
			int result = mb.open();
			if (result == SWT.OK) {
				execute("backup", new Class[] { String.class, boolean.class },
						new Object[] { url, true }, 3000, BACKUP_WAITING);
			}
		}
	}

	/**
	 * getDeclaredMethod on the runtime class finds private methods, so the target must be declared
	 * in this class with exactly these parameter types. Exceptions thrown by the target come back
	 * wrapped in InvocationTargetException. Because both this method and the targets synchronize
	 * on this object, operations run one at a time.
	 */
	private synchronized Object executeMethod(String methodName,
			Class<?>[] parameterTypes, Object[] params)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		java.lang.reflect.Method method = getClass().getDeclaredMethod(
				methodName, parameterTypes);
		return method.invoke(this, params);
	}

	/**
	 * 创建一个进度条闪动提示用户等待。接受的methodName方法必须在与用类中已经存在
	 * 
	 * @param methodName
	 *            要执行的方法，此方法需要是本类中的，否则不能通过反射机制获取到
	 * @param parameterTypes
	 *            此methodName方法的参数类型，如果此方法没有参数，则赋值null
	 * @param params
	 *            此methodName方法的参数值，如果此方法没有参数，则赋值null
	 * @param imagesrc
	 *            等待时显示的动画图片路径
	 */
	private synchronized void execute(final String methodName,
			final Class<?>[] parameterTypes, final Object[] params,
			long sleepTime, String imagesrc) {
		// Borderless on-top window with a wait cursor, holding the animation above an
		// indeterminate progress bar.
		final Shell shell = new Shell(SWT.ON_TOP | SWT.BORDER);
		shell.setLayout(new RowLayout(SWT.VERTICAL));
		shell.setCursor(new Cursor(null, SWT.CURSOR_WAIT));

		ImageCanvas ic = new ImageCanvas(shell, SWT.NO_BACKGROUND | SWT.NO_REDRAW_RESIZE);
		ImageLoader loader = new ImageLoader();
		// A single frame is shown still. Several frames are passed on together with the loader's
		// repeat count so the canvas can animate them.
		ImageData[] imageDatas = loader.load(imagesrc);
		if (imageDatas.length == 1) {
			ic.setImage(imageDatas[0]);
		} else if (imageDatas.length > 1) {
			ic.setImages(imageDatas, loader.repeatCount);
		}
		ic.pack();

		final ProgressBar pbar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE);
		pbar.setMinimum(0);
		int maximun = 100;
		pbar.setMaximum(100);

		// A new InnerThread for each call gives both threads one set of flags and messages. This
		// is how the progress thread learns the outcome, and concurrent calls do not share state.
		// The canvas width is passed so that the bar matches the image width.
		final InnerThread inner = new InnerThread();
		Thread programThread = inner.getOperationThread(methodName,
				parameterTypes, params);
		Thread progressThread = inner.getProgressThread(shell, pbar, ic
				.getBounds().width, sleepTime);

		// The operation thread starts first. The progress thread only posts the window opening to
		// the UI thread and then polls, so their order does not affect the result.
		programThread.setPriority(Thread.MAX_PRIORITY);
		programThread.start();

		progressThread.start();
	}

	/**
	 * Creates widgets, so it must run on the UI thread; the progress thread calls it only from
	 * inside asyncExec runnables.
	 */
	private void showMessage(String message) {
		MessageBox mbox = null;
		mbox = new MessageBox(new Shell(SWT.ON_TOP), SWT.ICON_INFORMATION
				| SWT.YES);
		mbox.setText("提示");
		mbox.setMessage(message);
		mbox.open();
	}

	/**
	 * 
	 * 选择目录还原业务系统
	 */
	private synchronized void showRollbackProjDirectoryDailog() {
		String text = "请选择备份文件所在目录";
		Shell shell = new Shell(SWT.ON_TOP);
		DirectoryDialog dDialog = new DirectoryDialog(shell);
		dDialog.setText(text);
		dDialog.setFilterPath("SystemDrive");
		dDialog.setMessage(text);
		String url = dDialog.open();
		// Cancelling the directory choice leaves the services untouched.
		if (url == null) {
			return;
		}

		execute("rollbackProj", new Class[] { String.class },
				new String[] { url }, 3000, ROLLBACK_WAITING);
	}

	/**
	 * 提供对补丁文件的选择 选择好之后提供用户选择是否进行备份，如果需要备份则要需进一步选择备份目录
	 */
	private synchronized void showUpdateFileDialog() {
		Shell shell = new Shell(SWT.ON_TOP);
		FileDialog fDialog = new FileDialog(shell, SWT.OPEN);
		fDialog.setText("选择补丁");
		fDialog.setFilterExtensions(new String[] { "*.jpp" });
		fDialog.setFilterPath("SystemRoot");
		// Cancelling the patch choice returns before any backup question is asked.
		String url = fDialog.open();
		if (url == null) {
			return;
		}

		// 提供用户选择是否进行备份
		MessageBox mbox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.NO
				| SWT.YES);
		mbox.setText("提示");
		mbox.setMessage("是否备份?");
		int choice = mbox.open();
		// Yes requires a backup directory, and cancelling that dialog aborts the whole update. No
		// runs update with isBackup=false and a null directory. Either path polls every 1500 ms.
		if (choice == SWT.YES) {
			DirectoryDialog dDialog = new DirectoryDialog(shell);
			dDialog.setText("选择备份文件目录");
			dDialog.setFilterPath("SystemDrive");
			dDialog.setMessage("请选择相应的文件夹");
			String dir = dDialog.open();
			if (dir == null) {
				return;
			}
			execute("update", new Class[] { String.class, boolean.class,
					String.class }, new Object[] { url, true, dir }, 1500,
					UPDATE_WAITING);
		} else {
			execute("update", new Class[] { String.class, boolean.class,
					String.class }, new Object[] { url, false, null },
					1500, UPDATE_WAITING);
		}
	}

	class InnerThread {

		/**
		 * Owns the waiting window. It touches widgets only through asyncExec, because SWT widgets
		 * may be used only on the UI thread.
		 */
		private class ProgressThread extends Thread {

			private Shell shell;
			private ProgressBar pbar;
			private int pbarWidth;
			private long sleepTime;

			public ProgressThread(Shell shell, ProgressBar pbar, int pbarWidth,
					long sleepTime) {
				this.shell = shell;
				this.pbar = pbar;
				this.pbarWidth = pbarWidth;
				this.sleepTime = sleepTime;
			}

			@Override
			public void run() {
				// pack sizes the window to its children, then centerShell places it. The bar is
				// widened to the image width before the window is opened.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						shell.pack();
						centerShell(shell);
						pbar.setSize(pbarWidth, pbar.getBounds().height);
						shell.open();
					}
				});

				// Checks the flags once per sleepTime. A result therefore appears up to one
				// interval after the operation ends; for example, a backup finishing 100 ms into a
				// 3000 ms sleep is reported about 2900 ms later.
				while (true) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								if (shell != null && !shell.isDisposed()) {
									shell.dispose();
								}
								showMessage(EXC_MESSAGE);
							}
						});
						return;
					}
					if (completed || excepted) {
						break;
					}
				}

				if (excepted) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							if (shell != null && !shell.isDisposed()) {
								shell.dispose();
							}

							showMessage(exceptionMessage);

						}
					});

				} else {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							if (shell != null && !shell.isDisposed()) {
								shell.dispose();
							}

							// A null or blank return value from the target method is replaced by
							// the default success text.
							if (BlankUtil.isBlank(message)) {
								message = "操作成功";
							}
							showMessage(message);
						}
					});
				}

			}
		}

		/**
		 * Runs the chosen private method through executeMethod and records its outcome in the
		 * enclosing InnerThread's fields.
		 */
		private class OperationThread extends Thread {
			private String methodName;
			private Class<?>[] parameterTypes;
			private Object[] params;

			public OperationThread(String methodName,
					Class<?>[] parameterTypes, Object[] params) {
				this.methodName = methodName;
				this.parameterTypes = parameterTypes;
				this.params = params;
			}

			@Override
			public void run() {
				Object o = null;
				try {
					o = executeMethod(methodName, parameterTypes, params);
					if (o != null) {
						// Every target method returns String, so the cast holds for them. A null
						// return leaves message unset, and the success default is used.
						message = (String) o;
					}
					// Set only after the call and cast succeed, so completed and excepted are
					// never both true after one run.
					completed = true;
				} catch (Exception exc) {
					excepted = true;
					// A direct JException or a wrapped one gives its own message. Anything else,
					// such as a NoSuchMethodException for a wrong method name, gives the generic
					// text.
					if (exc instanceof JException) {
						exceptionMessage = exc.getMessage();
					} else if (exc.getCause() instanceof JException) {
						exceptionMessage = exc.getCause().getMessage();
					} else {
						exceptionMessage = EXC_MESSAGE;
					}
					writeLog(exc);
				}
			}
		}

		/**
		 * Written by OperationThread and read by ProgressThread of the same instance.
		 */
		private boolean completed;
		private boolean excepted;
		private String exceptionMessage;
		private static final String EXC_MESSAGE = "程序错误!";

		private String message;

		public OperationThread getOperationThread(String methodName,
				Class<?>[] parameterTypes, Object[] params) {
			return new OperationThread(methodName, parameterTypes, params);
		}

		public ProgressThread getProgressThread(Shell shell,
				ProgressBar pbar, int pbarWidth, long sleepTime) {
			return new ProgressThread(shell, pbar, pbarWidth, sleepTime);
		}

	}

	/**
	 * After starting the services, success requires every reported entry to be true; an empty map
	 * counts as success. Example: {web=true, db=false} yields the could-not-start message.
	 */
	private synchronized String start() throws JException {
		String result = null;
		operation.startService();
		boolean success = true;
		StringBuffer message = new StringBuffer();
		Map<String, Boolean> serviceStatus = operation.checkServiceStatus();
		Set<Map.Entry<String, Boolean>> services = serviceStatus.entrySet();
		for (Iterator<Map.Entry<String, Boolean>> it = services.iterator(); it
				.hasNext();) {
			Map.Entry<String, Boolean> entry = it.next();
			if (!entry.getValue()) {
				message.append(entry.getKey());
				message.append(" ");
				success = false;
			}
		}
		if (success) {
			result = config.getName() + "系统服务启动成功";
		} else {
			result = config.getName() + "系统未能正常启动";
		}
		return result;
	}

	/**
	 * The inverse of start: success requires every entry to be false after stopping, so any
	 * service still reported as running turns the result into the could-not-stop message.
	 */
	private synchronized String stop() throws JException {
		String result = null;
		operation.stopService();
		boolean success = true;
		StringBuffer message = new StringBuffer();
		Map<String, Boolean> serviceStatus = operation.checkServiceStatus();
		Set<Map.Entry<String, Boolean>> services = serviceStatus.entrySet();
		for (Iterator<Map.Entry<String, Boolean>> it = services.iterator(); it
				.hasNext();) {
			Map.Entry<String, Boolean> entry = it.next();
			if (entry.getValue()) {
				message.append(entry.getKey());
				message.append(" ");
				success = false;
			}
		}
		if (success) {
			result = config.getName() + "系统服务停止成功";
		} else {
			result = config.getName() + "系统未能正常停止";
		}
		return result;
	}

	/**
	 * @param patchPath
	 *            .jpp补丁文件所在路径
	 * @param isBackup
	 *            是否备份
	 * @param backupPath
	 *            要备份到的目录
	 */
	private synchronized String update(String patchPath, boolean isBackup,
			String backupPath) throws JException {
		// Steps run in order. The first JException ends the method, and OperationThread receives
		// it wrapped by reflection, so later steps such as startService are not reached.
		operation.stopService();
		operation.doUpdate(patchPath, isBackup, backupPath);
		operation.startService();
		return config.getName() + "系统完成更新";
	}

	private synchronized String backup(String backupPath, boolean clear)
			throws JException {
		// Any old backup is cleared before the services are stopped and the new backup is taken.
		if (clear) {
			operation.clearProjectBackup(backupPath);
		}
		operation.stopService();
		operation.doBackupProject(backupPath);
		operation.startService();
		return config.getName() + "系统完成备份";
	}

	/**
	 * @param path
	 *            还原项目的目录
	 */
	private synchronized String rollbackProj(String path) throws JException {
		operation.stopService();
		operation.doRollbackProject(path);
		operation.startService();
		return config.getName() + "系统完成还原";
	}

	private synchronized String setLicense(String url) throws JException {
		operation.stopService();
		operation.setLicense(url);
		operation.startService();
		return config.getName() + "系统许可证添加成功";
	}

	/**
	 * Uses the AWT screen size. Clamping keeps the location from going negative for a window
	 * larger than the screen. Example: 1920x1080 screen and 300x120 window give (810, 480).
	 */
	private void centerShell(Shell shell) {
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int shellHeight = shell.getBounds().height;
		int shellWidth = shell.getBounds().width;

		if (shellHeight > screenHeight) {
			shellHeight = screenHeight;
		}
		if (shellWidth > screenWidth) {
			shellWidth = screenWidth;
		}

		shell.setLocation((screenWidth - shellWidth) / 2,
				(screenHeight - shellHeight) / 2);
	}

	/**
	 * The constructor blocks in the SWT event loop, so main returns only if no tray is available
	 * or the tray item is disposed; Quit ends the JVM directly.
	 */
	public static void main(String[] args) {
		new JTrayIcon();
	}

}
