package com.taldavan.threepiggies.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taldavan.threepiggies.ThreePiggies;

public class DesktopLauncher{
	public static void main(String[] args){
		// The resources sit at the classpath root, where internal files are found without a prefix.
		ThreePiggies.path = "";
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Three Piggies");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new ThreePiggies(), config);
	}
}
