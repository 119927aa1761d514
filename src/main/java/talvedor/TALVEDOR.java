/*
 * Takes up to three arguments (input file, template path, output path), each falling back to a
 * fixed default, builds a Hero from the input and writes the generated text as UTF-8 to the output
 * file and to standard output.
 */
package talvedor;

import com.misaza.Hero;
import com.misaza.HeroDesigner;
import com.misaza.util.HTMLWriter;

import java.io.File;
import java.io.PrintWriter;

public class TALVEDOR {
	/**
	 * The template path configures the writer; the hero's image path is passed with the hero.
	 */
	public static String exportHero(Hero hero, String path) throws Throwable {
		HTMLWriter htmlWriter = new HTMLWriter(new File(path));
		String output = htmlWriter.generateOutput(hero.getImagePath(), hero);
		return output;
	}

	public static void main(String[] args) throws Throwable {
		String hdcPath = args.length > 0 ? args[0] : "C:/Users/jdoe/Downloads/Sample_current.hdc";
		String hdePath = args.length > 1 ? args[1] : "C:/Users/jdoe/Documents/Hero Designer/Export Formats/xml-jdoe.hde";
		String outputPath = args.length > 2 ? args[2] : "C:/Users/jdoe/Downloads/export.xml";
		File input = new File(hdcPath);
		System.out.println(hdcPath);
		System.out.println(hdePath);
		System.out.println(outputPath);
		try {
			// Runs before any Hero is constructed; if it fails, nothing is written.
			HeroDesigner.getInstance(true);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Hero hero = new Hero(input);
		String outputStr = exportHero(hero, hdePath);
		// Creates or truncates the output file; close flushes it.
		PrintWriter writer = new PrintWriter(outputPath, "UTF-8");
		writer.println(outputStr);
		writer.close();
		System.out.println(outputStr);
	}
}
