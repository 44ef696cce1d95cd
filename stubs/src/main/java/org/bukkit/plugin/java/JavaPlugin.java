// Stand-in for Bukkit's JavaPlugin: a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Server, data folder and logger are set only by the public init; the logger is a plain
 * java.util.logging Logger named after the plug-in, not Bukkit's PluginLogger.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in. */
	public final void init(Server server, File dataFolder, String name) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.logger = Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	/** Copies config.yml from the plug-in's jar into its data folder, unless it is there. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists())
			return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null)
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}
}
