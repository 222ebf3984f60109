package garvoro.cmd;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import garvoro.GuiTestSupport;

import sk.ralrevik.sql.ConnectionAttribute;
import sk.ralrevik.sql.ConnectionConst;
import sk.ralrevik.sql.ConnectionObject;

public class CommandFasadeTest {

	@Test
	public void connectionsComeBackFromConnXmlWithAllTheirAttributes() throws Exception {
		Path file = Paths.get(ConnectionConst.PATH);
		byte[] saved = Files.readAllBytes(file);
		try {
			ConnectionObject first = GuiTestSupport.testConnection();
			first.addAttribute("characterEncoding", "UTF-8");
			first.addAttribute("connectTimeout", "5000");
			ConnectionObject second = new ConnectionObject();
			second.setAlias("gt two");
			second.setComment("<\"&'>");
			second.setSerialNumber(2);
			List<ConnectionObject> written = Arrays.asList(first, second);
			CommandFasade.getInstance().updateChangesToXmlConnections(written);
			assertEquals(describe(written), describe(CommandFasade.getInstance().loadConnections()));
		} finally {
			Files.write(file, saved);
		}
	}

	private static List<String> describe(List<ConnectionObject> connections) {
		List<String> texts = new ArrayList<String>();
		for (ConnectionObject co : connections) {
			StringBuilder sb = new StringBuilder().append(co.getSerialNumber()).append(co.getAlias())
					.append(co.getServer()).append(co.getPort()).append(co.getLogin()).append(co.getComment());
			for (ConnectionAttribute attr : co.getAttributes()) {
				sb.append(' ').append(attr.getAttrKey()).append('=').append(attr.getAttrValue());
			}
			texts.add(sb.toString());
		}
		return texts;
	}
}
