/*
 * Robolectric tests of the issue download path, driven through Host taps from the home page. They
 * cover opening and closing the download manager, a refused or unanswered sale, a paid download
 * that is unzipped and listed under saved issues, resuming from a partial zip, and a failed
 * download. Other tests call Decompress, DownloadingJsonParser and DownloadingXmlPoster directly.
 * Files land under Samplepaper/ on Robolectric's external storage, and the expected page contents
 * are read from the served issue files under ISSUES.
 */
package com.galbevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbevex.adownload.Decompress;
import com.galbevex.adownload.Downloader;
import com.galbevex.adownload.DownloadingJsonParser;
import com.galbevex.adownload.DownloadingXmlPoster;
import com.galbevex.adownloadfragment.DownloadFragment;
import com.galbevex.amainbase.MainFragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.ChargeService;
import stubs.Host;
import stubs.StandIns;

public class DownloadTest extends ReaderTest {

	/**
	 * saved("") is the Samplepaper folder itself, which GazeteDetayFragment and
	 * GazetelerimFragment also use.
	 */
	private static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Samplepaper/" + name);
	}
	private static final String ISSUES = "stubs/data/YOUR_PUBLICATION_ID/";

	@Test
	public void downloadManagerTogglesAndClosesForAnotherScreen() throws Exception {
		MainFragmentActivity main = home();
		// The download manager's button toggles it, and linearLayout1 is its list, found only
		// while the manager is open.
		host.tapAndSettle("yuklemeyoneticisi");
		assertNotNull(host.find("linearLayout1"));
		host.tapAndSettle("yuklemeyoneticisi");
		assertNull(host.find("linearLayout1"));
		host.tapAndSettle("yuklemeyoneticisi");
		assertNotNull(host.find("linearLayout1"));
		// Another tab closes the manager and takes over the content.
		host.tapAndSettle("gazetelerim");
		assertNull(host.find("linearLayout1"));
		assertEquals(MainFragmentActivity.GAZETELERIM_STATE, main.mTabState);
	}

	@Test
	public void unpaidOrUnansweredSaleShowsADialogAndStartsNothing() throws Exception {
		home();
		host.tapAndSettle("mainimage");
		host.tapAndSettle("button1");
		assertEquals("Bu sayıyı indirmek için satın almanız gerekiyor.", shadowOf((AlertDialog) Host.dialog()).getMessage().toString());
		host.tapAndSettle("Tamam");
		// After StandIns.stop() the sale request gets no answer, so the dialog carries the issue
		// name as its title.
		StandIns.stop();
		host.tapAndSettle("button1");
		assertEquals("12 Aralık 2026", shadowOf((AlertDialog) Host.dialog()).getTitle().toString());
		host.tapAndSettle("Tamam");
		host.tapAndSettle("yuklemeyoneticisi");
		// Neither case adds a row or creates Samplepaper.
		assertEquals(0, ((ViewGroup) host.find("linearLayout1")).getChildCount());
		assertFalse(saved("").exists());
	}

	@Test
	public void paidDownloadIsUnzippedAndListedInSavedIssues() throws Exception {
		// Issue 103 is the one that the first grid entry, image, opens.
		ChargeService.markPaid("103");
		home();
		host.tapAndSettle("image");
		host.tapAndSettle("button1");
		assertEquals("11 Aralık 2026", ((TextView) host.find("text1")).getText().toString());
		assertEquals(100, ((ProgressBar) host.find("progressBar1")).getProgress());
		assertEquals("Tamamlandı", ((TextView) host.find("text2")).getText().toString());
		assertSameFiles("103", saved("11 Aralık 2026"));
		// A finished unzip removes the zip, so its absence marks the download as complete.
		assertFalse(saved("11 Aralık 2026.zip").exists());
		// Two taps are needed from the issue detail to reach saved issues.
		host.tapAndSettle("gazetelerim");
		host.tapAndSettle("gazetelerim");
		assertEquals("11 Aralık 2026", ((GridView) host.find("gridView1")).getAdapter().getItem(0));
	}

	@Test
	public void downloadResumesFromAPartialZip() throws Exception {
		String url = "http://reader.newspaper.example/issues/YOUR_PUBLICATION_ID/102.zip";
		byte[] zip;
		try (InputStream in = new URL(url).openStream()) {
			zip = in.readAllBytes();
		}
		saved("").mkdirs();
		// Half the served zip, e.g. 500 of 1001 bytes, is left on disk, and range is set to the
		// same count, as GazeteDetayFragment does from the file length.
		Files.write(saved("10 Aralık 2026.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
		Downloader downloader = new Downloader(RuntimeEnvironment.getApplication(), url, "10 Aralık 2026", "10.12.2026");
		DownloadFragment manager = new DownloadFragment();
		downloader.setOnDownloadStarted(manager);
		downloader.setProgressListener(manager);
		downloader.setDownloadListener(manager);
		downloader.range = zip.length / 2;
		downloader.execute(new URL[] {});
		Host.idle();
		assertSameFiles("102", saved("10 Aralık 2026"));
	}

	@Test
	public void failedDownloadIsNotReportedAsFinished() throws Exception {
		// An array so that the lambda can set it; 999.zip is not served, so the download fails.
		boolean[] finished = {false};
		Downloader downloader = new Downloader(RuntimeEnvironment.getApplication(), "http://reader.newspaper.example/issues/YOUR_PUBLICATION_ID/999.zip", "999", "");
		downloader.setOnDownloadStarted((name, length, running) -> {});
		downloader.setDownloadListener(length -> finished[0] = true);
		downloader.execute(new URL[] {});
		Host.idle();
		assertFalse(finished[0]);
	}

	private static void assertSameFiles(String issue, File unzipped) throws Exception {
		// Compares both pages byte for byte against the served issue files.
		for (String page : new String[] {"sayfa1.txt", "sayfa2.txt"}) {
			assertArrayEquals(Files.readAllBytes(new File(ISSUES + issue, page).toPath()), Files.readAllBytes(new File(unzipped, page).toPath()));
		}
	}

	@Test
	public void decompressMakesSubfoldersSkipsAnEntryOutsideItsFolderAndKeepsAZipCutShort() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		File zip = new File(dir, "issue.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The first entry climbs out of the target folder, and the third needs a subfolder.
			for (String name : new String[] {"../outside.txt", "inside.txt", "pages/inside.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		byte[] whole = Files.readAllBytes(zip.toPath());
		new Decompress(zip.getPath(), dir.getPath() + "/issue/").unzip();
		assertTrue(new File(dir, "issue/inside.txt").exists());
		assertTrue(new File(dir, "issue/pages/inside.txt").exists());
		assertFalse(new File(dir, "outside.txt").exists());
		assertFalse(zip.exists());
		Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
		// A zip cut to half its bytes makes unzip throw, and the zip is kept.
		assertThrows(IOException.class, () -> new Decompress(zip.getPath(), dir.getPath() + "/again/").unzip());
		assertTrue(zip.exists());
	}

	@Test
	public void saleAnswerThatIsNotItsJsonGivesAnEmptyList() {
		DownloadingJsonParser parser = new DownloadingJsonParser();
		// Neither an HTML page nor JSON without issues may throw; both leave the list empty.
		parser.getJsonArray("<html>Service Unavailable</html>");
		assertTrue(parser.downloadingJsonObject.isEmpty());
		parser.getJsonArray("{\"amvgDigitalReader\":{}}");
		assertTrue(parser.downloadingJsonObject.isEmpty());
	}

	@Test
	public void saleRequestKeepsACdataEnd() throws Exception {
		// The third CreateXML argument becomes issueID; a value holding ]]> must come back intact
		// after parsing.
		String xml = new DownloadingXmlPoster("1").CreateXML("u", "p", "a]]>b", "", "", "", "", "", "", "", "");
		assertEquals("a]]>b", DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("issueID").item(0).getTextContent());
	}
}
