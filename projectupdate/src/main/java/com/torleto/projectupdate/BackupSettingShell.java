/*
 * Single dialog with one label and one text field per AutoBackupConfig.KEYS entry, in that order,
 * each prefilled from the config. Save copies every field back by the same index, writes the file,
 * has the tray rerun both backup schedules, reports the outcome and closes.
 */
package com.torleto.projectupdate;

import com.torleto.projectupdate.config.AutoBackupConfig;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 自动备份设置窗口：编辑 AutoBackupConfig 的各项，保存后按新设置重新安排自动备份。
 */
public class BackupSettingShell extends Shell {
	private static BackupSettingShell instance;

	public static synchronized BackupSettingShell getInstance(AutoBackupConfig config, JTrayIcon tray) {
		// Closing the dialog disposes it, so the next request builds a new one.
		if (instance == null || instance.isDisposed()) {
			instance = new BackupSettingShell(config, tray);
		}
		return instance;
	}

	private BackupSettingShell(final AutoBackupConfig config, final JTrayIcon tray) {
		super(SWT.ON_TOP | SWT.DIALOG_TRIM);
		setText("自动备份设置");
		setLayout(new GridLayout(2, false));
		final Text[] texts = new Text[AutoBackupConfig.KEYS.length];
		for (int i = 0; i < texts.length; i++) {
			new Label(this, SWT.NONE).setText(AutoBackupConfig.KEYS[i]);
			texts[i] = new Text(this, SWT.BORDER);
			texts[i].setLayoutData(new GridData(240, SWT.DEFAULT));
			texts[i].setText(config.get(AutoBackupConfig.KEYS[i]));
		}
		Button save = new Button(this, SWT.PUSH);
		save.setText("保存");
		save.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				for (int i = 0; i < texts.length; i++) {
					// set trims each value, and the in-memory settings change even if the save
					// below fails.
					config.set(AutoBackupConfig.KEYS[i], texts[i].getText());
				}
				String message = "自动备份设置已保存";
				try {
					config.save();
				} catch (IOException e) {
					message = "保存失败:" + e.getMessage();
				}
				// This also runs after a failed save, so the schedules follow the values just
				// entered.
				tray.runAutoBackupDB();
				tray.runAutoBackupAll();
				MessageBox box = new MessageBox(BackupSettingShell.this, SWT.ICON_INFORMATION | SWT.OK);
				box.setText("提示");
				box.setMessage(message);
				box.open();
				dispose();
			}
		});
	}

	/**
	 * SWT refuses subclasses of Shell unless checkSubclass is overridden to do nothing.
	 */
	@Override
	protected void checkSubclass() {
	}
}
