/*
 * Writes a fixed character as a saved .hdc file in a per-test temporary folder, loads it through
 * Hero and renders it with the shipped PlainHTML.hde template, then checks the HTML for each
 * section's rows, costs and totals. One test calls HTMLWriter directly with an empty image path;
 * the other runs talvedor.TALVEDOR.main on the file paths and reads the written export back.
 */
package com.misaza.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misaza.Hero;
import com.misaza.HeroDesigner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLWriterTest {
	/** A character with entries in every section, written as a saved .hdc. */
	private static final String HDC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CHARACTER version=\"2.0\">"
			+ "<BASIC_CONFIGURATION BASE_POINTS=\"200\" DISAD_POINTS=\"150\" EXPERIENCE=\"0\" RULES=\"Default\" TEMPLATE=\"builtIn.StandardSuper.hdt\"/>"
			+ "<CHARACTER_INFO CHARACTER_NAME=\"Tess Sample\" IMAGE_PATH=\"@IMAGE@\"/>"
			+ "<CHARACTERISTICS><STR XMLID=\"STR\" ALIAS=\"STR\" LEVELS=\"5\"/></CHARACTERISTICS>"
			+ "<SKILLS><SKILL XMLID=\"ACROBATICS\" ALIAS=\"Acrobatics\"/><SKILL XMLID=\"STEALTH\" ALIAS=\"Stealth\" LEVELS=\"2\"/></SKILLS>"
			+ "<PERKS><PERK XMLID=\"MONEY\" ALIAS=\"Money\"/></PERKS>"
			+ "<TALENTS><TALENT XMLID=\"COMBAT_SENSE\" ALIAS=\"Combat Sense\"/></TALENTS>"
			+ "<MARTIALARTS><MANEUVER XMLID=\"MANEUVER\" DISPLAY=\"Martial Strike\" ALIAS=\"Martial Strike\"/></MARTIALARTS>"
			+ "<POWERS><POWER XMLID=\"ENERGYBLAST\" ALIAS=\"Energy Blast\" LEVELS=\"8\"/></POWERS>"
			+ "<EQUIPMENT><POWER XMLID=\"FLASHDEFENSE\" ALIAS=\"Flash Defense\" LEVELS=\"5\"/></EQUIPMENT>"
			+ "<DISADVANTAGES><DISAD XMLID=\"ACCIDENTALCHANGE\" ALIAS=\"Accidental Change\" INPUT=\"near water\"/></DISADVANTAGES>"
			+ "</CHARACTER>";

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the fixed file names in
	 * hdc and the second test never collide between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs once before any test, so the HeroDesigner instance already exists when Hero is built.
	 */
	@BeforeClass
	public static void start() {
		HeroDesigner.getInstance(true);
	}

	/**
	 * TemporaryFolder.newFile fails if the name already exists, so each test can call this only
	 * once.
	 */
	private File hdc(String imagePath) throws Exception {
		File f = tmp.newFile("tess.hdc");
		FileOutputStream out = new FileOutputStream(f);
		// The @IMAGE@ marker becomes the given path inside the IMAGE_PATH attribute, so each test
		// chooses whether the character has an image.
		out.write(HDC.replace("@IMAGE@", imagePath).getBytes(StandardCharsets.UTF_8));
		out.close();
		return f;
	}

	private static File shippedTemplate() {
		// Resolved against the basedir system property; when that is unset, File treats the null
		// parent as absent and the path is taken relative to the working directory.
		return new File(System.getProperty("basedir"), "ExportTemplates/PlainHTML.hde");
	}

	@Test
	public void outputHoldsEachSectionsItemsCostsAndTotals() throws Exception {
		Hero hero = new Hero(hdc(""));
		String html = new HTMLWriter(shippedTemplate()).generateOutput("", hero);

		assertTrue(html, html.contains("<h1>Tess Sample</h1>"));
		assertTrue(html, html.contains("<tr><td>15</td><td>STR</td><td>5</td><td>12-</td></tr>"));
		assertTrue(html, html.contains("<tr><td>3</td><td>Acrobatics 11-</td></tr>"));
		assertTrue(html, html.contains("<tr><td>7</td><td>Stealth 13-</td></tr>"));
		assertTrue(html, html.contains("<tr><td>5</td><td>Money:  Well Off</td></tr>"));
		assertTrue(html, html.contains("<tr><td>15</td><td>Combat Sense 11-</td></tr>"));
		assertTrue(html, html.contains("<tr><td>4</td><td>Martial Strike:"));
		assertTrue(html, html.contains("<tr><td>40</td><td>Energy Blast 8d6</td><td>4</td></tr>"));
		assertTrue(html, html.contains("<tr><td>5</td><td>Hearing") && html.contains("Flash Defense (5 points)</td>"));
		assertTrue(html, html.contains("<tr><td>5</td><td>Accidental Change:  near water (Uncommon, 8-)</td></tr>"));
		// Skills Cost is the sum of the two skill rows above, 3 plus 7.
		assertTrue(html, html.contains("<tr><td>Skills Cost</td><td>10</td></tr>"));
		assertTrue(html, html.contains("<tr><td>Powers Cost</td><td>40</td></tr>"));
		assertTrue(html, html.contains("<tr><td>Total Points</td><td>79</td></tr>"));
		// every marker is filled or removed, and no image block is left without an image
		assertFalse(html, html.contains("<!--"));
		assertFalse(html, html.contains("<img"));
		assertFalse(html, html.contains("Plain HTML"));
	}

	@Test
	public void talvedorWritesTheExportWithTheCharactersImage() throws Throwable {
		// Created empty so that the image path names a real file; the export is checked only for
		// that path in the img src.
		File image = tmp.newFile("tess.jpg");
		File output = new File(tmp.getRoot(), "tess.html");
		talvedor.TALVEDOR.main(new String[] { hdc(image.getAbsolutePath()).getPath(), shippedTemplate().getPath(), output.getPath() });

		String html = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<h1>Tess Sample</h1>"));
		assertTrue(html, html.contains("<img src=\"" + image.getAbsolutePath() + "\">"));
	}
}
