/*
 * Defines a root directory name that ends in the platform separator and fourteen paths, each built
 * by passing that root and its own name to StringFormatter.concat. As interface fields they are
 * implicitly public, static and final, and they are computed once when the interface is
 * initialized, so rootDir must be set before any path that reads it.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;

import app.util.StringFormatter;

public interface PathConstants {

     /**
      * The separator is part of rootDir, so each path below takes it from rootDir.
      */
     String rootDir = NPStringFog.decode("") + File.separator;
     String path1 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path2 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path3 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path4 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path5 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path6 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path7 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path8 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path9 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path10 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path11 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path12 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path13 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
     String path14 = StringFormatter.concat(rootDir, NPStringFog.decode(""));
}
