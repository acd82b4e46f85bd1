package gov.va.med.ciss.service;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Register this with a context whose profile is attended or unattended.
 */
@Configuration
@ComponentScan("gov.va.med.ciss")
@PropertySource("classpath:application.properties")
public class VistaServiceConfiguration {
}
